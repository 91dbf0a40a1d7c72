/*
 * Shows a list of investment projects. Each row has the project name, an indented brief, its stage
 * names joined by commas, and the investment amount followed by a ten-thousand unit and the
 * currency. changeData replaces the whole list and redraws, and a null list shows no rows. Every
 * row is drawn expanded with both arrow images hidden. A listener can be stored with
 * setCustomItemListener, but nothing in this adapter calls it.
 */
package com.melsario.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.bean.InvestmentProjects;
import com.melsario.utils.StringUtils;

import java.util.ArrayList;

/** @Description: (已有项目列表)<br> */
public class ProjectAddedAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero and getView skips binding.
     */
    private ArrayList<InvestmentProjects> mProjectList;
    private Context mContext;

    private OnCustomeItemListener mItemClickListener;

    public ProjectAddedAdapter(Context mContext, ArrayList<InvestmentProjects> list) {
        this.mContext = mContext;
        this.mProjectList = list;
    }

    public void changeData(ArrayList<InvestmentProjects> list) {
        // The new list is kept by reference, not copied, so later changes to it appear on the next
        // redraw.
        mProjectList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProjectList == null ? 0 : mProjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View view;
        if (null == convertView) {
            holder = new ViewHolder();
            view =
                    LayoutInflater.from(mContext).inflate(R.layout.adapter_project_added, null);

            holder.mTextName = (TextView) view.findViewById(R.id.tv_project_title);
            holder.mTextBrief = (TextView) view.findViewById(R.id.tv_project_brief);
            holder.mTextStage = (TextView) view.findViewById(R.id.tv_project_money_stage);
            holder.mTextInvest = (TextView) view.findViewById(R.id.tv_project_investment);
            holder.mProjDetailLayout = (LinearLayout) view.findViewById(R.id.ll_project_detail);
            holder.mPackupImage = (ImageView) view.findViewById(R.id.iv_pack_up);
            holder.mExpandImage = (ImageView) view.findViewById(R.id.iv_expand);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if(null != mProjectList){
            InvestmentProjects projInfo = mProjectList.get(position);
            holder.mTextName.setText(projInfo.getProject_name());
            // Eight leading spaces give the brief a first-line indent.
            holder.mTextBrief.setText("        " + projInfo.getBrief());
            String[] stageName = projInfo.getInvestment_stage_name();
            StringBuilder builder = new StringBuilder();
            // For example, stages {"Seed","A"} build "Seed,A,", and the trailing comma is removed
            // to give "Seed,A". A null array leaves the field empty.
            if (null != stageName) {
                for (String stage : stageName) {
                    builder.append(stage);
                    builder.append(",");
                }

                // The check stops an empty stage array from deleting a character out of an empty
                // builder.
                if (builder.toString().endsWith(",")) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
            holder.mTextStage.setText(builder.toString());

            StringBuilder sb = new StringBuilder();
            // For an investment of 500, the text is "500" followed by the ten_thousand string and
            // then the currency unit, which is added only when it is non-empty.
            sb.append(projInfo.getInvestment());
            sb.append(mContext.getString(R.string.ten_thousand));
            String monUnit = projInfo.getMonetary_unit();
            if (!StringUtils.isEmpty(monUnit)) {
                sb.append(monUnit);
            }
            holder.mTextInvest.setText(sb.toString());
        }

        //更新界面:不显示箭头
        holder.mProjDetailLayout.setVisibility(View.VISIBLE);
        holder.mExpandImage.setVisibility(View.GONE);
        holder.mPackupImage.setVisibility(View.GONE);

        return view;
    }

    public void setCustomItemListener(OnCustomeItemListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 定义一个使用接口调用activity的方法
     */
    public interface OnCustomeItemListener {
        /**
         * 更新列表
         */
        void update();

        /**
         * 调整帖子条目
         */
        void resizeLayout();
    }

    /**
     * Caches the row's child views in the view tag. The private constructor means only
     * ProjectAddedAdapter creates it.
     */
    class ViewHolder {
        private TextView mTextName;
        private TextView mTextBrief;
        private TextView mTextStage;
        private TextView mTextInvest;
        private LinearLayout mProjDetailLayout;
        private ImageView mPackupImage;
        private ImageView mExpandImage;

        private ViewHolder() {}
    }
}
