/*
 * Renders each investor record as one list row with a name, position, short statement, investment
 * value, avatar and four groups of text tags: money source, main stages, fields and past projects.
 * Rows reuse their views through a ViewHolder kept in the row's tag, so each getView pass resets
 * every view it touches. initChildViews clears and refills one flow layout for each tag group.
 * Tapping the avatar opens a detail screen chosen by comparing the row's uid with the signed-in
 * user's uid, and changeData swaps the whole list and redraws.
 */
package com.melsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.activity.ConnectionDetailsActivity;
import com.melsario.activity.PeopleDetailActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.CombineInvestment;
import com.melsario.bean.InvestmentProjects;
import com.melsario.bean.PersonAvatar;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.ColorGenerator;
import com.melsario.utils.StringUtils;
import com.melsario.view.CircleImageView;
import com.melsario.view.TextDrawable;
import com.melsario.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends BaseAdapter {

    /**
     * Tag group identifiers passed as the last argument of initChildViews, one per flow layout in
     * a row.
     */
    private static final int INVESTMENT_FIELD = 1;
    private static final int INVESTMENT_MAIN_STAGE = 2;
    private static final int INVESTMENT_MONEY_FROM = 3;
    private static final int INVESTMENT_HAD_PROJECTS = 4;

    private List<CombineInvestment> mInvestmentList;

    private final Context mContext;

    /**
     * Pixel size of the letter drawn on placeholder avatars; mTextSize below is the pixel text
     * size of each tag.
     */
    private final int mTextDimen;
    private final int mTextSize;
    ColorGenerator mColorGenerator = ColorGenerator.MATERIAL; // 使用彩色卡片
    private final int mPhotoWidth;
    /**
     * Placeholder avatars are square, using the pixel width read from contact_item_img_size for
     * both sides.
     */
    private final int mPhotoHeight;

    public BankListAdapter(Context context, List<CombineInvestment> investments) {
        mContext = context;
        mInvestmentList = investments;

        mTextDimen = mContext.getResources().getDimensionPixelOffset(R.dimen.photo_text_size);
        mTextSize = mContext.getResources().getDimensionPixelOffset(R.dimen.px_to_sp_38);
        mPhotoWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
        mPhotoHeight = mPhotoWidth;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return (mInvestmentList == null) ? 0 : mInvestmentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInvestmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_view_bank_list, null);
            holder.mPhoto = (CircleImageView) convertView.findViewById(R.id.circlePhoto);
            holder.mTextName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTextPosition = (TextView) convertView.findViewById(R.id.tv_position);
            holder.mTextAWord = (TextView) convertView.findViewById(R.id.tv_aword);
            holder.mTextSingleVote = (TextView) convertView.findViewById(R.id.tv_single_vote_value);
            holder.mFlowInvestType = (XCFlowLayout) convertView.findViewById(R.id.flowlayout_investment_type);
            holder.mFlowInvestStage = (XCFlowLayout) convertView.findViewById(R.id.flowlayout_investment_stage);
            holder.mFlowInvestFields = (XCFlowLayout) convertView.findViewById(R.id.flowlayout_investment_field);
            holder.mFlowProjects = (XCFlowLayout) convertView.findViewById(R.id.flowlayout_investment_projects);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.lastSpace = convertView.findViewById(R.id.last_space);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the previous person's avatar; clearing it stops that
            // image from showing while the new one loads.
            holder.mPhoto.setImageResource(0);
        }

        CombineInvestment item = mInvestmentList.get(position);
        // Name
        String name = item.getUname();
        // Names that StringUtils.isEmpty reports as empty fall back to the no_name string, which
        // the placeholder avatar below then draws from.
        if(StringUtils.isEmpty(name)){
            name = mContext.getString(R.string.no_name);
        }
        holder.mTextName.setText(name);

        // Position
        String position1 = item.getUser_position();
        if(StringUtils.isEmpty(position1)){
            position1 = mContext.getString(R.string.jon_unfill); // 用户没有填写
        }
        holder.mTextPosition.setText(position1);

        // A闪亮点
        String aword = item.getIn_aword();
        holder.mTextAWord.setText(aword);

        // 项目投资人数据
        holder.mTextSingleVote.setText(item.getInvestment());
        final String uid = item.getUid();
        PersonAvatar avatar = item.getAvatar();
        // With a middle-size avatar URL the image is loaded through BitmapHelper; otherwise a
        // colored square with one letter is built locally.
        if(avatar != null && !TextUtils.isEmpty(avatar.getAvatar_middle())){
            BitmapHelper.getBitmapUtils(mContext).display(holder.mPhoto, avatar.getAvatar_middle());
        }else{
            final int color = mColorGenerator.getRandomColor(uid);
            // The placeholder shows the last character of the name, so "abc" gives "c".
            String firstName = name.substring(name.length()-1);

            // 使用默认头像做TextDrawable
            TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .useFont(Typeface.DEFAULT)
                .fontSize(mTextDimen)
                .width(mPhotoWidth)
                .height(mPhotoHeight)
                .endConfig()
                .buildRect(firstName, color);

            holder.mPhoto.setImageDrawable(drawable);
        }

        // 投资类型
        String type = item.getBankroll_type_name();
        // One scratch list serves all four tag groups, and each later group clears it first.
        // initChildViews copies each string into a new TextView, so clearing the list does not
        // remove tags already added.
        List<String> list = new ArrayList<String>();
        // The money-source group always gets exactly one entry, even when the type name is null.
        list.add(type);
        initChildViews(holder.mFlowInvestType, list, R.drawable.projec_textview_bg, INVESTMENT_MONEY_FROM);

        // 主投阶段
        String[] stage = item.getInvestment_stage_name();
        list.clear();
        // Null arrays and empty entries are skipped, so a stage array of {"A", "", "B"} yields two
        // tags.
        if(stage != null){
            for(int i=0; i<stage.length; ++i){
                String data = stage[i];
                if(!StringUtils.isEmpty(data)){
                    list.add(data);
                }
            }
        }
        initChildViews(holder.mFlowInvestStage, list, R.drawable.projec_textview_bg, INVESTMENT_MAIN_STAGE);

        // 主投领域
        String[] field = item.getInvestment_field_name();
        list.clear();
        if(field != null){
            for(int i=0; i<field.length; ++i){
                String data = field[i];
                if(!StringUtils.isEmpty(data)){
                    list.add(data);
                }
            }
        }
        initChildViews(holder.mFlowInvestFields, list, R.drawable.projec_textview_bg, INVESTMENT_FIELD);

        // 投过的项目
        List<InvestmentProjects> projects = item.getProjects();
        list.clear();
        // The past-projects block is looked up by id on each bind instead of being kept in the
        // holder. It is shown only when there is at least one project; otherwise it is hidden,
        // which leaves any old tags on a recycled row out of sight.
        if(projects != null && projects.size() > 0){
            View layoutProjects = convertView.findViewById(R.id.layout_had_projects);
            layoutProjects.setVisibility(View.VISIBLE);

            for(InvestmentProjects entry : projects){
                list.add(entry.getProject_name());
            }
            initChildViews(holder.mFlowProjects, list, R.drawable.projec_textview_project_bg, INVESTMENT_HAD_PROJECTS);
        }else{
            View layoutProjects = convertView.findViewById(R.id.layout_had_projects);
            layoutProjects.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, replacing the one from the row's earlier use, so a
        // click always carries this row's uid.
        holder.mPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterPersonInfo(v, uid);
            }
        });

        // Only the last row shows the bottom spacer instead of the divider; both views are set in
        // each branch because a recycled row may carry either state.
        if(position == mInvestmentList.size()-1){
            holder.lastSpace.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.lastSpace.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Opens ConnectionDetailsActivity when the uid is the signed-in user's own, otherwise
     * PeopleDetailActivity, and passes the uid as the "uid" extra in both cases.
     */
    final void enterPersonInfo(View v, String uid) {
        Intent intent = new Intent();
        if(uid.equals(MyApplication.getInstance().getUid())) {
            intent.setClass(v.getContext(), ConnectionDetailsActivity.class);
        }else {
            intent.setClass(v.getContext(), PeopleDetailActivity.class);
        }
        intent.putExtra("uid", uid);
        mContext.startActivity(intent);
    }

    private void initChildViews(XCFlowLayout layout, List<String> list, int backgroundRes, int type) {
        // One params object is shared by every tag child and gives each a 20-pixel gap to the
        // right and below.
        final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = 20;
        layoutParams.bottomMargin = 20;

        // Existing children must be removed first, or a recycled row would add tags on top of
        // those from its previous row.
        layout.removeAllViews(); // 需要先清空再添加
        final int TextSize = mTextSize;
        for (int i = 0, len = list.size(); i < len; i++) {
            TextView child = new TextView(mContext);
            child.setText(list.get(i));
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
            child.setBackgroundResource(backgroundRes);
            int color = Color.parseColor("#7C7C7C");
            child.setTextColor(color);
            layout.addView(child, layoutParams);
        }

    }

    /**
     * Keeps the given list by reference, so later changes the caller makes to it show up on the
     * next redraw.
     */
    public void changeData(List<CombineInvestment> investments) {
        mInvestmentList = investments;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        CircleImageView mPhoto;
        TextView mTextName;
        TextView mTextPosition;
        TextView mTextAWord;
        TextView mTextSingleVote;
        XCFlowLayout mFlowInvestType, mFlowInvestStage, mFlowInvestFields, mFlowProjects;
        View divider;
        View lastSpace;
    }
}
