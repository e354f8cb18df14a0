/*
 * Fills a grid of function buttons from a list of ComponentInfo and reuses recycled cells through
 * a holder kept in the view tag. Each cell shows the component's name and uses its priority field
 * as the icon resource. In robot sessions the evaluation entry gets a different icon and label.
 * Clicking an icon passes the cell position and the view's context to the ChatManager listener, if
 * one is set.
 */
package cn.xiaoneng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.xiaoneng.api3.ComponentInfo;
import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.chat2.ChatManager;

public final class MessageFunctionAdapter  extends BaseAdapter 
{
	final class MessageFunctionViewHolder
	{
		ImageView icon;
		TextView name;
		LinearLayout blankLayout;
	}
	
	List<ComponentInfo> functions;
	int count = 0;
	Context context;
	
	LayoutInflater inflater;
	
	public MessageFunctionAdapter(Context context,List<ComponentInfo> functions )
	{
		this.context = context;
		this.functions = functions;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final int getCount()
	{
		return functions.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return functions.get(position);
	}

	@Override
	public final long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		final ComponentInfo component = functions.get(position);
		MessageFunctionViewHolder messageFunctionViewHolder; 
		if (convertView == null)
		{
			convertView = inflater.inflate(com.chat.sdk.R.layout.xn_message_function_layout, null);
			messageFunctionViewHolder = new MessageFunctionViewHolder();
			messageFunctionViewHolder.icon = (ImageView) convertView.findViewById(com.chat.sdk.R.id.messageFunctionBtn);
			messageFunctionViewHolder.name = (TextView) convertView.findViewById(com.chat.sdk.R.id.messageFunctionName);
			messageFunctionViewHolder.blankLayout = (LinearLayout) convertView.findViewById(com.chat.sdk.R.id.ll_blank);
			convertView.setTag(messageFunctionViewHolder);
		}
		else
		{
			messageFunctionViewHolder = (MessageFunctionViewHolder) convertView.getTag();
		}
		
		// With more than four functions, the first four cells hide their blank spacer. Other cases
		// show the spacer.
		if((functions.size() > 4) && (position < 4))
		{
			messageFunctionViewHolder.blankLayout.setVisibility(View.GONE);
		}
		else
		{
			messageFunctionViewHolder.blankLayout.setVisibility(View.VISIBLE);
		}
		messageFunctionViewHolder.icon.setImageResource(component.priority);
		messageFunctionViewHolder.name.setText(component.name);
		// The controller is queried only when the name contains "评价", so ChatController and its
		// current session must be non-null for such an entry. In a robot session the cell then
		// gets the summary icon and a localized label.
		if (component.name.contains("评价") && ChatController.getInstance().getCurrentSession().isRobot)
		{
			messageFunctionViewHolder.icon.setImageResource(com.chat.sdk.R.drawable.summary);
			// The label is set on the cell only; the shared ComponentInfo keeps its name.
			messageFunctionViewHolder.name.setText(context.getResources().getString(com.chat.sdk.R.string.xn_sdk_havevaluation));
		}
		
		// A new listener is set on every bind, so a recycled icon reports its current position
		// rather than the one it was first built for.
		messageFunctionViewHolder.icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				ChatManager chatManager = ChatManager.getInstance();
				Context clickContext = v.getContext();
				// With no listener registered, the click is ignored.
				if (chatManager.listener != null)
				{
					chatManager.listener.onItemClick(clickContext, position);
				}
			}
		});
		return convertView;
	}
}
