/*
 * Generic second-level list adapter that shows one line of text per item and highlights a single
 * selected row. The type given to the constructor decides how an item becomes text: TYPE_AREA
 * items are cast to AreaInfo and show their title, and TYPE_EDU_DURAITON items are cast to String.
 * Selection and data are pushed in from outside through setSelectedPosition and setChildData.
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

/**
 * 第二级列表使用的适配器
 */
public class ChildAdapter<T> extends BaseAdapter {
    Context mContext;
    List<T> mChildList;
    /**
     * Index of the highlighted row; it starts at 0, so the first row shows as selected until
     * setSelectedPosition is called.
     */
    int mPosition = 0;

    private static final String SO_FAR = "2999";

    /**
     * 数据变化时需要先调用setChildData()手动更新数据，然后调用notifyDataSetChanged()
     * 方法。
     *
     */
    public ChildAdapter(Context context, List<T> childList, int type) {
        mContext = context;
        mChildList = childList;
        mType = type;
    }

    public void setChildData(List<T> childData) {
        mChildList = childData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.child_item_layout, null);
            holder.childText = (TextView) convertView.findViewById(R.id.child_textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String content = "";
        // Any type other than the two constants leaves the text empty, and an element of the wrong
        // class throws ClassCastException here.
        if(mType == TYPE_AREA){
            content = ((AreaInfo)mChildList.get(position)).getTitle();
        }else if(mType == TYPE_EDU_DURAITON){
            content = (String)mChildList.get(position);
        }
        holder.childText.setText(content);
        // Colors are set in both branches because a recycled row may still carry the selected
        // look.
        if (position == mPosition) {
            holder.childText.setTextColor(mContext.getResources().getColor(R.color.list_item_text_pressed_bg));
            convertView.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.group_item_pressed_bg));
        } else {
            holder.childText.setTextColor(mContext.getResources().getColor(android.R.color.black));
            convertView.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.group_item_bg));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return (mChildList == null) ? 0 : mChildList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChildList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index; the highlight appears the next time the list is redrawn.
     */
    public void setSelectedPosition(int position) {
        mPosition = position;
    }

    static class ViewHolder {
        TextView childText;
    }

    /**
     * Starts as TYPE_AREA, but the constructor always overwrites it with its type argument.
     */
    int mType = TYPE_AREA;
    /** 列表项为地区时使用 */
    public static final int TYPE_AREA = 1;
    /** 列表项为学历时使用使用 */
    public static final int TYPE_EDU_DURAITON = 2;
}
