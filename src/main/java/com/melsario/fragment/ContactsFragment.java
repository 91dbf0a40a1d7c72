/*
 * Shows the contacts screen: a search bar, rows for first- and second-degree connection counts,
 * and an entry for expanding connections, each of which opens another activity. initView builds
 * these rows and keeps the two count labels in fields. onResume then posts a statistics request,
 * and statisticsConnectionMain parses the reply, writes the counts through CommonUtil and rewrites
 * those labels. Before the reply arrives, the labels show CommonUtil's getters with a default of
 * 0. A shared loading animation runs from the start of the request until a handled reply or a
 * failure.
 */
package com.melsario.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.activity.ContactsOneConnection;
import com.melsario.activity.ContactsTwoConnection;
import com.melsario.activity.ImportDirectoryActivity;
import com.melsario.activity.RemoteContactsSearchActivity;
import com.melsario.base.BaseFragment;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.connection.MelsarioApi;
import com.melsario.request.BaseRequestParams;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.ImgLoadingUtil;
import com.melsario.utils.LogUtil;
import com.melsario.view.TextValidator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 人脉
 *
 */
public class ContactsFragment extends BaseFragment implements
        View.OnClickListener {
	/**
	 * JSON keys read from the statistics reply's data object for the first- and second-degree
	 * counts.
	 */
	public static final String LEVEL1 = "level1_count";
	public static final String LEVEL2 = "level2_count";
    private static final int ONE_CONNECTION = 1;
    private static final int TWO_CONNECTION = 2;
    private TextView mTextSearchCancel;
    private TextView mTextTitle;
    private ImageView mImageSearch;
    private View mViewSearch;
    EditText mEditSearch;
    private LinearLayout ll_loading;
    private ImageView image_loading;
    /**
     * Drives the loading indicator inside ll_loading; it is created in initView and called by the
     * request callbacks in onResume, so initView must have run before the first resume.
     */
    ImgLoadingUtil imgLoadingUtil ;
    /**
     * Count labels of the two connection rows; the row initialisers assign them and
     * statisticsConnectionMain rewrites them later.
     */
    private TextView textLevel1;
    private TextView textLevel2;

	@Override
    public View initView(LayoutInflater inflater) {
		// Each init helper looks up its own sub-view inside this inflated layout, so all of them
		// must run after inflation.
		view = inflater.inflate(R.layout.contacts_fragment, null);
        initHeader(view);      // 初始化搜索栏
		initOnceConnections(view, ONE_CONNECTION);   // 初始化一度人脉
        initTwoConnections(view, TWO_CONNECTION);    // 初始化二度人脉
        initExpandConnections(view); // 扩展我的人脉
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        image_loading = (ImageView)view.findViewById(R.id.image_loading);
        imgLoadingUtil = new ImgLoadingUtil(getActivity(),image_loading,ll_loading);
		return view;
	}

	/**
	 * 初始化扩展我的人脉
	 *
	 * @param view
	 */
	private void initExpandConnections(View view) {
		// The expand row reuses the shared item layout but hides its value text, and its clicks
		// are routed to this fragment's onClick.
		View expandView = view.findViewById(R.id.rl_expand_connection);
		ImageView iv = (ImageView) expandView.findViewById(R.id.text_item_tag_img);
		iv.setImageResource(R.drawable.expand_connections);
		TextView result = (TextView) expandView.findViewById(R.id.text_item_tag);
		result.setText(R.string.expand_my_connection);
		expandView.setBackgroundResource(R.drawable.connection_item_boarder_white);
		TextView value = (TextView) expandView.findViewById(R.id.text_item_value);
		value.setVisibility(View.GONE);
		expandView.setOnClickListener(this);
	}

    /**
     * 初始化搜索栏
     *
     * @param view
     */
    private void initSearch(View view) {
        // The delete icon starts hidden and is shown only while the field holds text, through the
        // validator below.
        mViewSearch = view.findViewById(R.id.fl_search);
        mEditSearch = (EditText) mViewSearch.findViewById(R.id.search_input);
        final ImageView deleteView = (ImageView)mViewSearch.findViewById(R.id.img_delete_input);
        deleteView.setVisibility(View.GONE);
        mEditSearch.addTextChangedListener(new TextValidator(mEditSearch) {
            @Override
            public void validate(EditText editText, String text) {
                // Visibility changes only when it differs from the wanted state; for example,
                // typing a second character leaves an already visible icon untouched.
                if ("".equals(text.toString())) {
                    if (deleteView.getVisibility() == View.VISIBLE)
                        deleteView.setVisibility(View.GONE);
                } else {
                    if (deleteView.getVisibility() == View.GONE)
                        deleteView.setVisibility(View.VISIBLE);
                }
            }
        });
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Fires for the IME send action or for an Enter key event; keyEvent is null for
                // plain IME actions, hence the null check.
                if (i == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    closeImm(mEditSearch);
                    String text = mEditSearch.getText().toString();
                    // Blank or whitespace-only input such as "  " closes the keyboard but opens no
                    // search; otherwise the untrimmed text is sent with search type 0.
                    if (text != null && !text.trim().equals("")) {
                        Intent intent = new Intent(getActivity(), RemoteContactsSearchActivity.class);
                        intent.putExtra("extra.SEARCH", text);
                        intent.putExtra("extra.SEARCH_TYPE", 0);
                        startActivity(intent);
                    }
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // for it still runs.
                return false;
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also triggers the validator, which hides this icon again.
                mEditSearch.setText("");
            }
        });
    }

    /**
     * 初始化搜索相关按钮
     *
     * @param view
     */
    private void initHeader(View view) {
        initSearch(view);
        mTextTitle = (TextView) view.findViewById(R.id.tv_title);
        mTextSearchCancel = (TextView) view.findViewById(R.id.tv_search_cancel);
        mImageSearch = (ImageView) view.findViewById(R.id.img_search);
        // The cancel label stays hidden and the search icon stays shown; tapping the icon opens
        // the search activity with type 0 and no query text.
        mTextSearchCancel.setVisibility(View.GONE);
        mImageSearch.setVisibility(View.VISIBLE);
        mImageSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), RemoteContactsSearchActivity.class);
                intent.putExtra("extra.SEARCH_TYPE", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the counts are refetched each time the screen returns; the
        // request carries only the defaults of BaseRequestParams.
        HttpUtils httpUtils = new HttpUtils();
        BaseRequestParams params = new BaseRequestParams();
        String url = MelsarioApi.ALL + MelsarioApi.STATISTICS_CONNECTIONS_MAIN;
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                imgLoadingUtil.startAnimation();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply that comes after the fragment has left its activity has nothing to show.
                if (responseInfo != null && responseInfo.result != null && isAdded()){
                    statisticsConnectionMain(responseInfo.result);
                    // The animation is stopped only after a reply has actually been shown, inside
                    // the same check.
                    imgLoadingUtil.stopAnimation();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Picks a message from the wrapped cause: UnknownHostException gives the
                // network-unavailable hint, SocketTimeoutException gives the timeout hint, and
                // anything else gives the internal-error text. The strings come from the
                // application instance rather than the fragment.
                String errorMsg = null;
                if (e.getCause() instanceof UnknownHostException) {
                    errorMsg = MyApplication.getInstance().getString(R.string.loading_network_not_available_hint);
                } else if (e.getCause() instanceof SocketTimeoutException) {
                    errorMsg = MyApplication.getInstance().getString(R.string.network_timeout_hint);
                } else {
                    errorMsg = MyApplication.getInstance().getString(R.string.internal_error_info);
                }
                MyApplication.getInstance().showToast(errorMsg);
                imgLoadingUtil.stopAnimation();
            }
        });
    }

    /**
     * 人脉数量统计更新
     * @param result
     */
    final void statisticsConnectionMain(String result) {
        // Only code "1" is handled; any other code, or a missing data object, leaves the labels as
        // they are.
        BaseJSONResponse json = new BaseJSONResponse(result);
        if ("1".equals(json.getCode())) {
            JSONObject jsonObject = json.mObj.optJSONObject("data");
            if (jsonObject != null){
                // optInt yields 0 for an absent key, so a reply without level2_count stores and
                // shows 0 for it.
                int level1 = jsonObject.optInt(LEVEL1);
                int level2 = jsonObject.optInt(LEVEL2);
                int total = jsonObject.optInt("__total__");

                // All three counts are written through CommonUtil; only the first two are then
                // read back, with default 0, and shown. The labels therefore display what the
                // getters return, the same source the row initialisers use.
                CommonUtil.setOneConnectionCount(getActivity(), level1);
                CommonUtil.setTwoConnectionCount(getActivity(), level2);
                CommonUtil.setTotalConnectionCount(getActivity(), total);

                String connection1 = String.format(getString(R.string.connections_variable_number),CommonUtil.getOneConnectionCount(getActivity(),0));
                textLevel1.setText(connection1);

                String connection2 = String.format(getString(R.string.connections_variable_number),CommonUtil.getTwoConnectionCount(getActivity(),0));
                textLevel2.setText(connection2);
            }
        }
    }

    /**
     * 初始化一度人脉
     *
     * @param view
     * @param requestCode
     */
    private void initOnceConnections(View view, int requestCode) {
        View onceView = view.findViewById(R.id.rl_one_connection);
        ImageView iv = (ImageView) onceView.findViewById(R.id.text_item_tag_img);
        iv.setImageResource(R.drawable.manager_one_connection);
        TextView result = (TextView) onceView.findViewById(R.id.text_item_tag);
        result.setText(R.string.manager_first_connection);
        // Kept as a field so statisticsConnectionMain can update this count later without looking
        // the view up again.
        textLevel1 = (TextView) onceView
                .findViewById(R.id.text_item_value);
        String connection = String.format(getString(R.string.connections_variable_number),
                CommonUtil.getOneConnectionCount(getActivity(), 0));
        textLevel1.setText(connection);
        onceView.setOnClickListener(this);
    }

    /**
     * 初始化二度人脉
     *
     * @param view
     * @param requestCode
     */
    private void initTwoConnections(View view, int requestCode) {
        View twoView = view.findViewById(R.id.rl_two_connection);
        ImageView iv = (ImageView) twoView.findViewById(R.id.text_item_tag_img);
        iv.setImageResource(R.drawable.search_two_connection);
        TextView result = (TextView) twoView.findViewById(R.id.text_item_tag);
        result.setText(R.string.second_connection_my);
        textLevel2 = (TextView) twoView.findViewById(R.id.text_item_value);
        String connection = String.format(getString(R.string.connections_variable_number),
                CommonUtil.getTwoConnectionCount(getActivity(), 0));
        textLevel2.setText(connection);
        // The second row hides its divider, which the first row keeps.
        View divider = twoView.findViewById(R.id.text_item_divider);
        divider.setVisibility(View.GONE);
        twoView.setOnClickListener(this);
    }
    
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
    	// Dispatches on the clicked row's id; all three rows register this fragment as their click
    	// listener.
    	switch (v.getId()) {
		case R.id.rl_one_connection:
			onOnceConnectionsClick(v);
			break;
		case R.id.rl_two_connection:
			onTwoConnectionsClick(v);
			break;
		case R.id.rl_expand_connection:
			onExpandConnectionsClick(v);
		default:
			break;
		}
    }

    /**
     * 一度人脉点击
     *
     * @param v
     */
    private void onOnceConnectionsClick(View v) {
        LogUtil.d("Once Connection Click");
        Intent intent = new Intent(getActivity(), ContactsOneConnection.class);
        startActivity(intent);
    }

    /**
     * 二度人脉点击
     *
     * @param v
     */
    private void onTwoConnectionsClick(View v) {
        LogUtil.d("Second Degree Connection Click");
        Intent intent = new Intent(getActivity(), ContactsTwoConnection.class);
        startActivity(intent);
    }

    /**
     * 扩展我的人脉
     * 
     * @param v
     */
    private void onExpandConnectionsClick(View v) {
        // Builds the intent from the clicked view's context rather than from getActivity.
        Intent intent = new Intent(v.getContext(), ImportDirectoryActivity.class);
        startActivity(intent);
    }

    /**
     * 打开键盘
     */
    private void showImm(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 requests the keyboard for the given view with no extra options.
        imm.showSoftInput(view, 0);
    }

    /**
     * 关闭键盘
     */
    final void closeImm(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the view's window token, so the view must be attached to
        // a window; the editor-action handler passes the search field.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
