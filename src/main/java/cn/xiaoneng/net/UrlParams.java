/*
 * Builds a URL query string from alternating key and value arguments, URL-encoding each value as
 * UTF-8 but leaving keys unchanged.
 */
package cn.xiaoneng.net;

import java.net.URLEncoder;

/**
 * URL参数编码工具
 */
public final class UrlParams
{
	public static String buildQuery(String...args)
	{	
		String outof = null;
		try
		{
			// An odd argument count returns null, and zero arguments give "". For example, ("q","a
			// b","n","1") gives "q=a+b&n=1".
			if(args.length%2==0)
			{
				outof = "";
				for(int i=0;i<=args.length-2;i=i+2)
				{
					String result = args[i + 1];
					try
					{
						// A null value makes encode throw; that is caught, and the pair comes out
						// as "key=null".
						result = URLEncoder.encode(args[i + 1], "UTF-8");  
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					if(i==args.length-2)
					{  
						outof=outof+args[i]+"="+result;
					}
					else
					{
						outof=outof+args[i]+"="+result+"&";
					}
				}
				return outof.toString();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			outof = null;
		}
		return outof;
	}
}
