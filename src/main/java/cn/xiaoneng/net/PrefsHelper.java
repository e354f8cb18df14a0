/*
 * Wraps one named, private SharedPreferences file holding string and boolean values; each write
 * makes a fresh editor and commits it synchronously before returning.
 */
package cn.xiaoneng.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences操作库
 */
public final class PrefsHelper
{
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
   
    public PrefsHelper(Context context,String file_name)
    {
        this.context=context;
        prefs = this.context.getSharedPreferences(file_name, context.MODE_PRIVATE);
        editor=prefs.edit();
    }
   
    public final void putString(String key, String val)
    {
        editor=prefs.edit();
        // null is stored as "", so getString later returns "" rather than its null default.
        val = val == null?"":val;
        editor.putString(key,val);
        editor.commit();
    }
    
    public final void setFlag(String key)
    {
    	editor=prefs.edit();
    	// Only ever stores true; no method here stores false.
    	editor.putBoolean(key, true);
    	editor.commit();
    }
    
    public final String getStringWithDefault(String key,String defVal)
    {
        return this.prefs.getString(key, defVal);
    }
    
    public final String getString(String key)
    {
        return this.prefs.getString(key, null);
    }
    //获取
    public final boolean getBoolean(String key)
    {
        // Returns false when the key is absent, as for a flag that was never set.
        return this.prefs.getBoolean(key, false);
    }
}
