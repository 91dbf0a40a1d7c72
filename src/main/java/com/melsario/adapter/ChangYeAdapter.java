/*
 * Binds project records to list rows showing the project name, summary, stage, financing stage,
 * owner name and position, up to three field tags, the owner's avatar and the project logo. Rows
 * are recycled through a ViewHolder stored as the view tag. Tapping the avatar opens either the
 * signed-in user's own detail screen or another person's. pushAndAddData replaces the backing list
 * and redraws.
 */
package com.melsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.activity.ConnectionDetailsActivity;
import com.melsario.activity.PeopleDetailActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.ProJectList;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.StringUtils;

import java.util.List;

public class ChangYeAdapter extends BaseAdapter{
    List<ProJectList> mproJectLists;
    Context context;
    public ChangYeAdapter(List<ProJectList> mproJectList, Context context){
        this.mproJectLists=mproJectList;
        this.context=context;
    }
    @Override
    public int getCount() {
        // The list must not be null, since the constructor and pushAndAddData store it exactly as
        // given.
        return mproJectLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_adapter_chuangye,null);
            holder.projectName= (TextView) convertView.findViewById(R.id.projectName);
            holder.project_summany= (TextView) convertView.findViewById(R.id.project_summany);
            holder.text_project_stage= (TextView) convertView.findViewById(R.id.text_project_stage);
            holder.text_project_area1= (TextView) convertView.findViewById(R.id.text_project_area1);
            holder.text_name= (TextView) convertView.findViewById(R.id.text_name);
            holder.text_project_area2= (TextView) convertView.findViewById(R.id.text_project_area2);
            holder.text_project_area3= (TextView) convertView.findViewById(R.id.text_project_area3);
            holder.text_project_finace_stage= (TextView) convertView.findViewById(R.id.text_project_finace_stage);
            holder.text_position= (TextView) convertView.findViewById(R.id.text_position);
            holder.imgPhoto= (ImageView) convertView.findViewById(R.id.imgPhoto);
            holder.projectPhoto= (ImageView) convertView.findViewById(R.id.projectPhoto);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        holder.projectName.setText(mproJectLists.get(position).getName());
        holder.text_position.setText(mproJectLists.get(position).getPosition());
        holder.project_summany.setText(mproJectLists.get(position).getSummary());
        holder.text_project_stage.setText(mproJectLists.get(position).getStep());
        // An empty financing value shows the project_hint4 string instead.
        if(TextUtils.isEmpty(mproJectLists.get(position).getFinancing())){
            holder.text_project_finace_stage.setText(context.getString(R.string.project_hint4));
        }else{
            holder.text_project_finace_stage.setText(mproJectLists.get(position).getFinancing());
        }

        holder.text_name.setText(mproJectLists.get(position).getUname());
        // Only the first three fields are shown, and each branch hides the unused slots because a
        // recycled row may still show tags from an earlier project. With five fields the last
        // branch shows entries 0 to 2 and drops the rest; an empty list hides all three.
        if(mproJectLists.get(position).getField().size()==1){
            // Field entries are cast to CharSequence, so the list has to hold strings or other
            // CharSequence values.
            holder.text_project_area1.setText((CharSequence) mproJectLists.get(position).getField().get(0));
            holder.text_project_area1.setVisibility(View.VISIBLE);
            holder.text_project_area2.setVisibility(View.GONE);
            holder.text_project_area3.setVisibility(View.GONE);
        }else if(mproJectLists.get(position).getField().size()==2){
            holder.text_project_area1.setText((CharSequence) mproJectLists.get(position).getField().get(0));
            holder.text_project_area2.setText((CharSequence) mproJectLists.get(position).getField().get(1));
            holder.text_project_area1.setVisibility(View.VISIBLE);
            holder.text_project_area2.setVisibility(View.VISIBLE);
            holder.text_project_area3.setVisibility(View.GONE);
        }else if(mproJectLists.get(position).getField().size()>=3){
            holder.text_project_area1.setText((CharSequence) mproJectLists.get(position).getField().get(0));
            holder.text_project_area2.setText((CharSequence) mproJectLists.get(position).getField().get(1));
            holder.text_project_area3.setText((CharSequence) mproJectLists.get(position).getField().get(2));
            holder.text_project_area1.setVisibility(View.VISIBLE);
            holder.text_project_area2.setVisibility(View.VISIBLE);
            holder.text_project_area3.setVisibility(View.VISIBLE);
        }else{
            holder.text_project_area1.setVisibility(View.GONE);
            holder.text_project_area2.setVisibility(View.GONE);
            holder.text_project_area3.setVisibility(View.GONE);
        }

        // The handler reads the uid from the current list when the click happens, not when the row
        // is bound, so after pushAndAddData it uses the new list at the same position.
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String uid= mproJectLists.get(position).getUid();
                // The user's own uid leads to ConnectionDetailsActivity and any other uid to
                // PeopleDetailActivity; the uid goes along as the "uid" extra.
                if(uid.equals(MyApplication.getInstance().getUid())) {
                    intent.setClass(context, ConnectionDetailsActivity.class);
                }else {
                    intent.setClass(context, PeopleDetailActivity.class);
                }
                intent.putExtra("uid",uid);
                context.startActivity(intent);
            }
        });
        String url= mproJectLists.get(position).getAvatar_middle();
        // The avatar URL is passed on whether or not it is empty; only the logo has a local
        // fallback.
        BitmapHelper.getBitmapUtils(context).display(holder.imgPhoto,url);
        String logo_small = mproJectLists.get(position).getLogo_small();
        if(!StringUtils.isEmpty(logo_small)){
            BitmapHelper.getBitmapUtils(context).display(holder.projectPhoto,logo_small);
        }else{
            // Without a small logo URL the row shows default_logo, which also replaces any logo
            // left over from the row's previous use.
            holder.projectPhoto.setImageResource(R.drawable.default_logo);
        }

        return convertView;
    }
    /**
     * Replaces the list instead of appending to it, so callers pass the full list they want shown.
     */
    public void pushAndAddData(List<ProJectList> mproJectList){
        mproJectLists = mproJectList;
        this.notifyDataSetChanged();
    }

    class ViewHolder{
        TextView projectName;
        TextView project_summany;
        TextView text_project_stage;
        TextView text_project_time;
        TextView text_project_area1;
        TextView text_project_area2;
        TextView text_project_area3;
        TextView text_name;
        TextView text_position;
        TextView text_project_finace_stage;
        ImageView imgPhoto;
        ImageView projectPhoto;
    }
}
