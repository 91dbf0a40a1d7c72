/*
 * Shows a single-column list of group titles and highlights one selected row. The list's elements
 * are read as AreaInfo titles or as plain strings, depending on the type passed to the
 * constructor. The highlight follows mPosition, which setSelectedPosition changes; the caller then
 * has to refresh the list itself.
 */
package com.melsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.bean.AreaInfo;

import java.util.List;

public class GroupAdapter<T> extends BaseAdapter {
	
	public static final int TYPE_AREA = 1;
	public static final int TYPE_EDU_DURAITON = 2;
	
    /**
     * Must not be null, because getCount calls size on it directly.
     */
    List<T> mGroupList;
    /**
     * Defaults to 0, so the first row is highlighted until another position is set.
     */
    int mPosition = 0;
    int mType = TYPE_AREA;
    
    Context mContext;
    
    public GroupAdapter(Context context, List<T> groupList,int type) {
        mContext = context;
        this.mGroupList = groupList;
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder; 
        
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.group_item_layout, null);
            holder.groupName = (TextView) convertView
                    .findViewById(R.id.group_textView);
            
            convertView.setTag(holder); 
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        
        String title = "";
        // The type chooses the cast, so list elements must match it or a ClassCastException is
        // thrown; any other type value leaves the title as "".
        if(mType == TYPE_AREA){
        	title = ((AreaInfo)(mGroupList.get(position))).getTitle();
        } else if (mType == TYPE_EDU_DURAITON){
        	title = ((String)mGroupList.get(position));
        }

        holder.groupName.setText(title);

        // Both branches set text color and background, so a recycled row that was once selected is
        // repainted correctly.
        if (mPosition == position) {
        	holder.groupName.setTextColor(mContext.getResources().getColor(
                    R.color.list_item_text_pressed_bg));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.group_item_pressed_bg));
        } else {
        	holder.groupName.setTextColor(mContext.getResources().getColor(android.R.color.black));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.group_item_bg));
        }
        
        return convertView;
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index; the new highlight appears after the caller triggers a redraw, e.g.
     * with notifyDataSetChanged.
     */
    public void setSelectedPosition(int postion) {
    	mPosition = postion;
    }

    static class ViewHolder {
        TextView groupName;
    }
}
