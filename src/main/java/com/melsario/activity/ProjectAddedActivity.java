/*
 * Shows a list of investment projects passed in the intent and lets the user add or edit projects
 * through InvestmentProjectCreateActivity. It opens that screen with startActivityForResult, using
 * separate request codes for adding and editing. mProjectList and mCurrentIndex carry state from
 * an item click to the matching result. The header back button returns the edited list to the
 * caller with RESULT_OK.
 */
package com.melsario.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.adapter.ProjectAddedAdapter;
import com.melsario.base.BaseActivity;
import com.melsario.bean.InvestmentProjects;

import java.util.ArrayList;

public class ProjectAddedActivity extends BaseActivity {
    /**
     * Position of the last tapped item, and -1 until one is tapped. It is not reset after a result
     * arrives.
     */
    int mCurrentIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_added;
    }

    @Override
    public void initView() {
        // The intent must be read first, because initProjectList uses mProjectList to decide
        // whether to show the divider.
        inernalResolverIntent(getIntent());
        initHeader();
        initProjectList();
        initTail();
    }

    ArrayList<InvestmentProjects> mProjectList;

    private void inernalResolverIntent(Intent intent) {
        // This list is null when the extra is absent. The add path in onActivityResult creates it
        // in that case.
        mProjectList = intent.getParcelableArrayListExtra("extra.PARCELABLE_PROJECT");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created with null, so the list first reaches it here. onResume runs after
        // initView has built the adapter.
        mProjectAdapter.changeData(mProjectList);
    }

    private void initTail() {
        mTextAdd = (TextView) findViewById(R.id.tv_project_added);
        mTextAdd.setOnClickListener(this);
    }

    private TextView mTextAdd;
    private ListView mListView;
    private ProjectAddedAdapter mProjectAdapter;

    private void initProjectList() {
        mListView = (ListView) findViewById(R.id.listview);
        mProjectAdapter = new ProjectAddedAdapter(this, null);
        mListView.setAdapter(mProjectAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is used directly as an index into mProjectList, which assumes the
                // adapter shows the list in the same order.
                InvestmentProjects project = mProjectList.get(position);
                Intent intent = new Intent(view.getContext(), InvestmentProjectCreateActivity.class);
                intent.putExtra("extra.PARCELABLE_PROJECT", project);
                intent.putExtra("extra.ARRAY_STAGE_ID", project.getInvestment_stage_id());
                intent.putExtra("extra.ARRAY_STAGE_NAME", project.getInvestment_stage_name());

                startActivityForResult(intent, REQUEST_CODE_UPDATE);
                // The index is stored so the REQUEST_CODE_UPDATE result can replace this entry.
                mCurrentIndex = position;
            }
        });
        // The divider is hidden when the list is null or empty.
        if (mProjectList != null && mProjectList.size() > 0) {
        } else {
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    private void initHeader() {
        View rl_privacy_header = findViewById(R.id.rl_project_added_header);
        rl_privacy_header.findViewById(R.id.layout_header_left).setOnClickListener(this);
        ((ImageView) rl_privacy_header.findViewById(R.id.header_left_img)).setImageResource(R.drawable.selector_back_menu);
        ((TextView) rl_privacy_header.findViewById(R.id.header_middle_text)).setText(R.string.investment_company_had_title);
        rl_privacy_header.findViewById(R.id.layout_header_right).setVisibility(View.INVISIBLE);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_project_added:
                onAddProjectClick();
                break;
            case R.id.layout_header_left:
                Intent data = new Intent();
                // The list is returned as it stands, and may be null if nothing was passed in or
                // added.
                data.putParcelableArrayListExtra("extra.PARCELABLE_PROJECT", mProjectList);
                setResult(RESULT_OK, data);
                quit();
                break;
            default:
                break;
        }
    }

    private static final int REQUEST_CODE_ADD = 1;
    private static final int REQUEST_CODE_UPDATE = 2;

    private void onAddProjectClick() {
        Intent intent = new Intent(this, InvestmentProjectCreateActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled edits are ignored, and mCurrentIndex keeps its old value.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_CODE_ADD:
                if (mProjectList == null)
                    mProjectList = new ArrayList<InvestmentProjects>();
                InvestmentProjects newProject = data.getParcelableExtra("extra.PARCELABLE_PROJECT");
                String[] stage_id = data.getStringArrayExtra("extra.ARRAY_STAGE_ID");
                String[] stage_name = data.getStringArrayExtra("extra.ARRAY_STAGE_NAME");
                // The stage arrays come back as separate extras and overwrite the ones held by the
                // returned project.
                newProject.setInvestment_stage_id(stage_id);
                newProject.setInvestment_stage_name(stage_name);
                // A new project goes to the front. For example, [A, B] becomes [N, A, B].
                mProjectList.add(0, newProject);
                mProjectAdapter.changeData(mProjectList);
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
                break;
            case REQUEST_CODE_UPDATE:
                // The old entry is removed and the edited one is appended at the end. For example,
                // editing A in [A, B] gives [B, A'].
                if(mCurrentIndex>=0)
                mProjectList.remove(mCurrentIndex);
                InvestmentProjects currentProject = data.getParcelableExtra("extra.PARCELABLE_PROJECT");
                String[] current_stage_id = data.getStringArrayExtra("extra.ARRAY_STAGE_ID");
                String[] current_stage_name = data.getStringArrayExtra("extra.ARRAY_STAGE_NAME");
                currentProject.setInvestment_stage_id(current_stage_id);
                currentProject.setInvestment_stage_name(current_stage_name);
                mProjectList.add(currentProject);
                mProjectAdapter.changeData(mProjectList);
                break;
            default:
                break;
        }
    }
}
