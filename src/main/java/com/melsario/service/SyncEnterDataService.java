/*
 * Pulls account details, enum lists, first-level contacts, unread notifications, investment and
 * project options and personal labels from the server, writes them to SQLite tables, a file and
 * preferences, and reconnects the RongIM chat client. Each incoming Intent action picks one HTTP
 * request in onHandleIntent. Most response callbacks hand the body to a set* parser on the shared
 * executorService. Parsers act only on a response code of "1", batch-insert through the *DBUtils
 * singletons, and store the server's version string so the next request for the same data sends it
 * back. Outcomes are reported through broadcasts such as login, level-1 and unread notices.
 */
package com.melsario.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CombineArea;
import com.melsario.bean.CombineContact;
import com.melsario.bean.CombineEnry;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.InvestmentInfo;
import com.melsario.bean.MessageNotifyInfo;
import com.melsario.bean.PersonAvatar;
import com.melsario.bean.ProjectInfo;
import com.melsario.bean.Tab;
import com.melsario.bean.TradeInfo;
import com.melsario.config.GlobalConfig;
import com.melsario.connection.MelsarioApi;
import com.melsario.helper.IRemoteCallback;
import com.melsario.helper.WorkHandler;
import com.melsario.request.MessageGroupHttpHelper;
import com.melsario.sqlite.AreaDBUtils;
import com.melsario.sqlite.ContactsDBUtils;
import com.melsario.sqlite.InvestmentDBUtils;
import com.melsario.sqlite.MessageNotifyDBUtil;
import com.melsario.sqlite.PersonLabelDBUtils;
import com.melsario.sqlite.ProjectDBUtils;
import com.melsario.sqlite.TradeDBUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.FileUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.RongCloudEvent;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imkit.common.RongConst;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 职责 - 负责检测更新并将数据存入数据库
 */

public class SyncEnterDataService extends IntentService {
    /**
     * Also passed to the IntentService constructor as the name of its worker thread.
     */
    public static final String TAG = SyncEnterDataService.class.getSimpleName();
    /**
     * Keys read from the connection statistics data object by statisticsConnectionMain; the values
     * are stored through CommonUtil as the level-1 and level-2 counts.
     */
    public static final String ONE_CONNECTION = "level1_count";
    public static final String TWO_CONNECTION = "level2_count";
    /**
     * Intent actions, each compared case-insensitively in onHandleIntent to choose one sync
     * request; an action matching none of them does nothing.
     */
    public static final String ACTION_SYN_ENUM = "action.syn.enum";
    public static final String ACTION_SYN_PERSONINFO = "action.syn.personinfo";
    public static final String ACTION_SYN_FRIENDS = "action.syn.friends";
    public static final String ACTION_SYN_RONGIM = "action.syn.rongim";
    public static final String ACTION_SYN_ONE_FRIENDS = "action.syn.one";
    public static final String ACTION_SYN_PERSONAL_LABLE = "action.syn.label";
    public static final String ACTION_SYNC_NOTI_RESULT = "action.syn.noti.result";
    public static final String ACTION_SYN_AREA_LIST = "action.syn.area.list";
    public static final String ACTION_SYN_INVESTMENT = "action.syn.investment";
    public static final String ACTION_SYN_PROJECT = "action.syn.project";

    /**
     * Sent as the names parameter of the enum request; setEnumList reads the same three keys,
     * eduExp, trade and area, back out of the response data.
     */
    private static final String ITEM_EDUEXP_TRADE = "area,eduExp,trade";
    private WorkHandler mWorkHandler;
    /**
     * Shared pool that runs the parsing and database work handed off by the HTTP callbacks, so
     * several parses can run at the same time.
     */
    ExecutorService executorService;
    /**
     * Batch size for bulk inserts and deletes: contacts and deleted uids are flushed every 180
     * entries, and areas when their weighted count reaches 180.
     */
    private static final int TRACTION_GROUP_NUM = 180;
    /**
     * Guarded by the service's monitor; true while a setOneContacts run is in progress so that
     * overlapping contact results do not write at the same time.
     */
    boolean isContactLoading = false;
    /**
     * IntentService needs a no-argument constructor; the worker thread is named with TAG.
     */
    public SyncEnterDataService() {
        super(TAG);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Builds a WorkHandler with a null callback and keeps it in mWorkHandler.
        mWorkHandler = new WorkHandler(null);
        // A cached pool creates threads as tasks arrive and reuses idle ones, so bursts of
        // responses are not queued behind one another.
        executorService = Executors.newCachedThreadPool();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Taken at the start of each request but not read afterwards.
        long current = System.currentTimeMillis();
        // Token and secret go either into the POST body below or, for the GET-style requests, into
        // the URL built by CommonUtil.getFullyUrl.
        final String token = MyApplication.getInstance().getToken();
        final String secret = MyApplication.getInstance().getSecret();

        // Built for every action, but only the POST requests for personal info, enums, level-1
        // contacts and projects actually send it.
        RequestParams params = new RequestParams();
        params.addBodyParameter("oauth_token",token);
        params.addBodyParameter("oauth_token_secret", secret);

        // Disconnects any existing RongIM session first so connectRongIM starts a fresh connection
        // with the current chat token.
        if (ACTION_SYN_RONGIM.equalsIgnoreCase(action)) {

            if(RongIM.getInstance()!=null){
                RongIM.getInstance().disconnect();
            }

            connectRongIM();
        } else if (ACTION_SYN_PERSONINFO.equalsIgnoreCase(action)) {

            // Sends the version stored by setPersonInfo, letting the server compare it against its
            // own copy of the account data.
            params.addBodyParameter("version", CommonUtil.getVersion(this,
                    "prefs_MINE_VER"));

            HttpUtils httpUtils = new HttpUtils();
            // Sets this HttpUtils instance's response cache to 10 MB (10 * 1024 * 1024 bytes).
            httpUtils.configHttpCacheSize(10 * 1024 * 1024);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    MelsarioApi.ALL + MelsarioApi.GET_MY_INFO_DETAIL,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(final ResponseInfo<String> info) {
                            // A missing body is reported as a login failure without a message,
                            // just like a network failure.
                            if(info ==null || info.result ==null){
                                CommonUtil.sendBroastCast("broadcast.LOGIN_FAILURE",
                                        SyncEnterDataService.this);
                            }else{
                                // Parsing and writing the account data happen on the executor
                                // rather than inside the callback.
                                executorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        setPersonInfo(info.result);
                                        // LOGIN_SUCCESS is sent once setPersonInfo returns,
                                        // whether or not the response code was "1".
                                        CommonUtil.sendBroastCast("broadcast.LOGIN_SUCCESS",
                                                SyncEnterDataService.this);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Passes the library's error text along with the failure broadcast.
                            CommonUtil.sendBroastCast("broadcast.LOGIN_FAILURE",s,
                                    SyncEnterDataService.this);
                        }
                    });
        } else if (ACTION_SYN_ENUM.equalsIgnoreCase(action)) {
            // The stored enum version is sent so the server can tell which enum data the device
            // already holds.
            params.addBodyParameter("version", CommonUtil.getVersion(this,
                    "prefs_ENUM_VER"));
            // Names the enum groups the response should include.
            params.addBodyParameter("names", ITEM_EDUEXP_TRADE);

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    MelsarioApi.ALL + MelsarioApi.GET_ENUM_LIST, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(final ResponseInfo<String> info) {
                            // An empty body counts as a login failure, and the return skips the
                            // parse entirely.
                            if(info ==null || info.result ==null){
                                CommonUtil.sendBroastCast(
                                        "broadcast.LOGIN_FAILURE",
                                        SyncEnterDataService.this);
                                return;
                            }
                            executorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // setEnumList writes trades, degrees, areas and the new enum
                                    // version.
                                    setEnumList(info.result);
                                }
                            });

                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // Unlike the personal-info failure, this sends a localized
                            // network-unavailable message instead of the library's error text.
                            CommonUtil.sendBroastCast(
                                    "broadcast.LOGIN_FAILURE",
                                    SyncEnterDataService.this.getString(R.string.conntect_state_prompt_network_unavailable), SyncEnterDataService.this);
                        }
                    });
        } else if (ACTION_SYN_FRIENDS.equalsIgnoreCase(action)) {
            // friends are not synced here

        } else if (ACTION_SYNC_NOTI_RESULT.equalsIgnoreCase(action)) {

            HttpUtils httpUtils = new HttpUtils();
            final String UNMESSAGE_LIST = "?app=api&mod=VcChat&act=unmessage_list";
            // The query string is combined with the token and secret into one URL, so this GET
            // request carries no body parameters.
            final String fullyUrl = CommonUtil.getFullyUrl(UNMESSAGE_LIST, token,
                    secret);
            httpUtils.send(HttpRequest.HttpMethod.GET, fullyUrl,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(final ResponseInfo<String> info) {
                            // An empty body or a failed request is dropped with no broadcast, so
                            // listeners only ever hear about successful notification syncs.
                            if(info ==null || info.result ==null){

                            }else{
                                executorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        setNotifyResult(info.result);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String err) {

                        }
                    });

        } else if (ACTION_SYN_ONE_FRIENDS.equalsIgnoreCase(action)) {

            // The contact list uses "ver" as the parameter name, paired with the prefs_LEVEL1_VER
            // value that setOneContacts updates.
            params.addBodyParameter("ver",CommonUtil.getVersion(this,
                    "prefs_LEVEL1_VER"));
            HttpUtils httpUtils = new HttpUtils();
            final String LEVEL1_LIST = "?app=api&mod=VcConn&act=level1_list";
            final String fullyUrl = CommonUtil.getFullyUrl(LEVEL1_LIST, token,
                    secret);
            // The URL already holds the token and secret, and params adds them again in the body
            // together with ver.
            httpUtils.send(HttpRequest.HttpMethod.POST, fullyUrl,params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException e, String arg1) {
                    // Failures are announced as LEVEL1_FAILURE with the library's error text.
                    CommonUtil.sendBroastCast("broadcast.LEVEL1_FAILURE",arg1,SyncEnterDataService.this);
                }

                @Override
                public void onSuccess(final ResponseInfo<String> info) {

                    if(info ==null || info.result ==null){
                        CommonUtil.sendBroastCast("broadcast.LEVEL1_FAILURE",SyncEnterDataService.this);
                    }else{
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                boolean start;
                                // Checks and sets the flag in one locked step, so only one
                                // runnable can see start as true while a load is running.
                                synchronized (SyncEnterDataService.this) {
                                    start = !isContactLoading;
                                    isContactLoading = true;
                                }
                                // When another contact load is already running this result is
                                // dropped, not queued; the next sync request fetches it again.
                                if(start){
                                    setOneContacts(info.result);
                                    // Cleared under the same lock once the load finishes so later
                                    // results can be processed.
                                    synchronized (SyncEnterDataService.this) {
                                        isContactLoading = false;
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else if (ACTION_SYN_INVESTMENT.equalsIgnoreCase(action)) {

            HttpUtils httpUtils = new HttpUtils();
            // Enum list of investment options, fetched by GET with the credentials in the URL.
            final String LEVEL1_LIST = "?app=api&mod=VcBankrol&act=enum_list";
            final String fullyUrl = CommonUtil.getFullyUrl(LEVEL1_LIST, token,
                    secret);
            httpUtils.send(HttpRequest.HttpMethod.GET, fullyUrl, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException e, String arg1) {
                    // Reuses the LEVEL1_FAILURE broadcast for investment failures, so listeners
                    // cannot tell the two syncs apart by action alone.
                    CommonUtil.sendBroastCast("broadcast.LEVEL1_FAILURE",arg1, SyncEnterDataService.this);
                }

                @Override
                public void onSuccess(final ResponseInfo<String> info) {

                    if(info ==null || info.result ==null){
                    }else{
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Fills the four investment lists and bulk-inserts them.
                                setInvestmentList(info.result);
                            }
                        });
                    }
                }
            });


        } else if (ACTION_SYN_PROJECT.equalsIgnoreCase(action)) {
            final String LEVEL1_LIST = "?app=api&mod=VcProject&act=enum_list";
            // Reads the stored project enum version; the request below sends only the oauth
            // parameters in its body.
            String version = SharedPreferencesUtils.getString(this, "prefs_PROJECT_ENUM_VERSION","0");
            final String fullyUrl = CommonUtil.getFullyUrl(LEVEL1_LIST, token,
                    secret);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, fullyUrl, params,new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException e, String arg1) {
                    // Project failures are also reported as LEVEL1_FAILURE.
                    CommonUtil.sendBroastCast("broadcast.LEVEL1_FAILURE", arg1, SyncEnterDataService.this);
                }
                @Override
                public void onSuccess(final ResponseInfo<String> info) {

                    if(info ==null || info.result ==null){
                    }else{
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // setProjectList writes nothing unless all four project arrays are
                                // present and non-empty.
                                setProjectList(info.result);
                            }
                        });
                    }
                }
            });


        }else if(ACTION_SYN_PERSONAL_LABLE.equalsIgnoreCase(action)){
            HttpUtils httpUtils = new HttpUtils();
            final String HOT_LIST = MelsarioApi.ALL + MelsarioApi.TABLE;
            // Fetches the label list from the fixed MelsarioApi.TABLE endpoint with no credentials
            // attached.
            httpUtils.send(HttpRequest.HttpMethod.GET, HOT_LIST, new RequestCallBack<String>() {
                @Override
                public void onSuccess(final ResponseInfo<String> info) {
                    if(info ==null || info.result ==null){

                    }else{
                        // Runs the parse and the database insert directly inside the callback
                        // instead of on executorService.
                        setPersonalLabel(info.result);
                    }
                }

                @Override
                public void onFailure(HttpException e, String err) {

                }
            });
        }
    }

    /**
     * Turns each entry of the data array into a MessageNotifyInfo and inserts it on its own, then
     * tells listeners that unread notifications exist.
     */
    final void setNotifyResult(String result){

        BaseJSONResponse response = new BaseJSONResponse(result);
        if ("1".equals(response.mCode)) {
            // Registers PersonAvatar as its own Gson type adapter, so avatar fields inside each
            // entry go through that class's custom conversion.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(PersonAvatar.class, new PersonAvatar()).create();
            // A missing or non-array data field is skipped without any broadcast.
            JSONArray arrays = response.mObj.optJSONArray("data");
            if(arrays!=null){
                int len = arrays.length();
                for(int i=0;i<len;i++){
                    // Each element is read as a string and parsed on its own; a single entry's
                    // insert does not wait for the others.
                    MessageNotifyInfo info = gson.fromJson(arrays.optString(i), MessageNotifyInfo.class);
					MessageNotifyDBUtil.instance.insert(this,info);
                }
                // The unread broadcast fires only when at least one notification came back, e.g.
                // len = 3 gives three inserts and one broadcast, while len = 0 sends nothing.
                if(len>0){
                    CommonUtil.sendBroastCast("send_noread_notify",MyApplication.getContext());
                }
            }
        }
    }

    /**
     * Connects RongIM with the chat token held by MyApplication; on success it installs the extra
     * event listeners and then loads the group list.
     */
    final void connectRongIM() {
        final String rongToken = MyApplication.getInstance().getChatToken();
        try {
            // Exceptions thrown synchronously by connect are only printed; callback errors arrive
            // through onError.
            RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    // Listeners are set before initGroupInfo, so group data and unread counts are
                    // loaded only after the session is up.
                    RongCloudEvent.getInstance().setOtherListener();
                    initGroupInfo();
                }

                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                    LogUtil.d(errorCode.getMessage());
                    // Calls connectRongIM again straight from the error callback, so it keeps
                    // retrying with no delay or limit until a connect succeeds.
                    connectRongIM();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the group list, rebuilds the application's group map from it, and then broadcasts
     * the RongIM unread total and a conversation-list reset.
     */
    final void initGroupInfo(){
        // The response arrives as a Bundle in the WorkHandler callback, which reads it under the
        // key extra.RESPONSE.
        MessageGroupHttpHelper.getGroupList("0",
                new WorkHandler(new IRemoteCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long len, long current, boolean uploading) {

                    }

                    @Override
                    public void onSuccess(Bundle result) {
                        String jsonString = result
                                .getString("extra.RESPONSE");

                        BaseJSONResponse response = new BaseJSONResponse(
                                jsonString);
                        if ("1".equals(response.mCode)) {
                            try {
                                // Reuses the application's existing map when there is one and
                                // clears it, so groups missing from this response disappear from
                                // the cache.
                                HashMap<String, RongIMClient.Group> groupMap = MyApplication.getInstance().getGroupMap();
                                if(groupMap == null){
                                    groupMap = new HashMap<>();
                                }
                                groupMap.clear();

                                JSONObject json = response.mObj.optJSONObject("data");

                                // Without a data object the map stays cleared and neither
                                // broadcast is sent.
                                if (null != json) {
                                    JSONArray array = json
                                            .optJSONArray("list");
                                    List<RongIMClient.Group> groupList = new ArrayList<>();
                                    // A missing list gives zero iterations, which still stores an
                                    // empty map and still sends both broadcasts.
                                    for (int i = 0; array != null && i < array.length(); i++) {
                                        // The json variable is reused for each list element; only
                                        // the outer data object was needed before the loop.
                                        json = array.getJSONObject(i);
                                        String id = json.optString("id");
                                        // uid, note and allow_add are read but do not go into the
                                        // RongIMClient.Group, which only carries id, name and
                                        // avatar.
                                        String uid = json
                                                .optString("uid");
                                        String note = json
                                                .optString("note");
                                        String allow_add = json
                                                .optString("allow_add");
                                        String name = json.optString("name");

                                        JSONObject avatorJson = json.optJSONObject("avatar");
                                        // Defaults to an empty string when the entry has no avatar
                                        // object, so the group is always created with a non-null
                                        // portrait.
                                        String avatar = "";
                                        if(avatorJson != null){
                                            avatar = avatorJson.optString("avatar_small");
                                        }
                                        RongIMClient.Group group = new RongIMClient.Group(id,name,avatar);
                                        // Keyed by group id, so a repeated id keeps the later
                                        // entry in the map while both copies stay in groupList.
                                        groupMap.put(id,group);
                                        groupList.add(group);
                                    }
                                    // Puts the map back into MyApplication, covering the case
                                    // where a new map was created above.
                                    MyApplication.getInstance().setGroupMap(groupMap);
                                    if(groupList != null && groupList.size() >0){
                                    }
                                    // The unread count comes from the RongIM client, not from the
                                    // group response, and is sent as an int extra under the same
                                    // key as the action.
                                    int icount = RongIM.getInstance().getTotalUnreadCount();
                                    //发送未读消息的广播
                                    Intent intent = new Intent();
                                    intent.setAction("send_noread_message");
                                    intent.putExtra("send_noread_message",
                                            icount);
                                    sendBroadcast(intent);
                                    // Tells the conversation list to reload its data now that
                                    // group names and avatars are available.
                                    Intent intent_check_apply = new Intent(RongConst.BROADCAST.ACTION_RESET_DATA_FOR_CONVERSION_LIST);
                                    sendBroadcast(intent_check_apply);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Logs the raw response whatever the code was.
                        LogUtil.d(jsonString);
                    }

                    @Override
                    public void onFailure(String error) {

                        // Failures are only logged; the group map keeps its previous contents.
                        LogUtil.d(error);
                    }
                }));
    }

    /**
     * Parses the data field as a JSON list of Tab and bulk-inserts all of them in one call.
     */
    final void setPersonalLabel(String result){
        BaseJSONResponse response = new BaseJSONResponse(result);
        if ("1".equals(response.mCode)) {
            String data = response.mObj.optString("data");
            // The TypeToken keeps the generic List<Tab> type that Gson needs to build Tab objects
            // rather than maps.
            List<Tab>  labelList = (List<Tab>) new GsonBuilder().create().fromJson(data,new TypeToken<List<Tab>>(){}.getType());
            PersonLabelDBUtils.instance.bulkInsert(this, labelList);
        }
    }

    /**
     * Replaces the stored areas with the given array, inserting in batches weighted by how many
     * children each area has.
     */
    protected void statisticsArea(JSONArray array) {
        List<CombineArea> areaList = new ArrayList<>();
        if(null != array) {
            Gson gson = new GsonBuilder().create();

            if (array.length() > 0) {
                // The old rows are deleted only when the new array has entries, so a null or empty
                // array keeps the existing areas.
                AreaDBUtils.instance.delete(this);
                int count = 1;
                for (int i = 0; i < array.length(); i++) {
                    CombineArea info = gson.fromJson(array.optJSONObject(i).toString(), CombineArea.class);
                    areaList.add(info);
                    // Each area adds its child count plus its index to count, e.g. area 0 with 5
                    // children gives 1+5+0 = 6, then area 1 with 3 children gives 6+3+1 = 10, and
                    // a flush happens once count reaches 180.
                    count += (info.getChildren() == null? 0:info.getChildren().size()) + i;
                    if(count >= TRACTION_GROUP_NUM){
                        AreaDBUtils.instance.bulkInsert(this, areaList);
                        areaList.clear();
                        // After a flush the counter goes back to 1, while the index i keeps
                        // growing, so later batches fill up faster.
                        count = 1;
                    }
                }
            }
            // Writes whatever is left over, including the case where no batch ever reached the
            // limit.
            if(areaList.size() > 0){
                AreaDBUtils.instance.bulkInsert(this,areaList);
            }
        }
    }

    /**
     * Applies an incremental first-level contact sync: it stores the new version, deletes the
     * listed uids, then inserts the returned contacts in batches tagged with that version.
     */
    final void setOneContacts(String result){
        try {
            BaseJSONResponse response = new BaseJSONResponse(result);
            if ("1".equals(response.mCode)) {

                JSONObject json = response.mObj.optJSONObject("data");
                JSONArray jsonArrays = json.optJSONArray("list");
                JSONArray syncDelSArray = json.optJSONArray("dels");
                // The version is saved before any rows change, so a later failure still leaves the
                // new version in place.
                String version = json.optString("ver");
                if(!StringUtils.isEmpty(version)){
                    CommonUtil.setVersion(this, "prefs_LEVEL1_VER",version);
                }
                //用于删除用户
                delOneContacts(syncDelSArray);

                List<String> idList = new ArrayList<>();
                List<CombineContact> list = new ArrayList<>();
                if (jsonArrays != null && jsonArrays.length() > 0) {
                    CombineContact contact = null;
                    int len = jsonArrays.length();
                    // Read back after the save above: it is the server's version when one came
                    // back, otherwise the one stored earlier.
                    String newVersion = CommonUtil.getVersion(this,"prefs_LEVEL1_VER");
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(PersonAvatar.class, new PersonAvatar()).create();
                    for (int i = 0; i < len; i++) {
                        contact = gson.fromJson(jsonArrays.getJSONObject(i).toString(), CombineContact.class);
                        // Contacts without a uid are left out of both lists because idList and
                        // list must stay aligned entry for entry.
                        if(StringUtils.isEmpty(contact.getUid())){
                            continue;
                        }
                        idList.add(contact.getUid());
                        list.add(contact);
                        // The flush test uses the array index, not the number kept: with 400
                        // entries, batches go out at i = 179 and i = 359, and the last 40 go in
                        // after the loop, fewer if some had no uid.
                        if((i+1)%TRACTION_GROUP_NUM!=0){
                            continue;
                        }

                        ContactsDBUtils.instance.bulkInsert(this, idList, list,newVersion);
                        list.clear();
                        idList.clear();
                    }

                    if(list.size()>0){
                        ContactsDBUtils.instance.bulkInsert(this, idList, list, newVersion);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // LEVEL1_SUCCESS is sent after every run, including non-"1" codes and caught JSON errors.
        CommonUtil.sendBroastCast("broadcast.LEVEL1_SUCCESS", this);
    }

    /**
     * Deletes contacts by uid in batches of TRACTION_GROUP_NUM, skipping empty entries.
     */
    private void delOneContacts(JSONArray delArray){
        if(delArray!=null){
            int len = delArray.length();
            String uid = null;
            ArrayList<String> idList = new ArrayList<>();
            for(int i=0;i<len;i++){
            uid = delArray.optString(i);
            if(StringUtils.isEmpty(uid)){
            continue;
            }
                idList.add(uid);
                // As in setOneContacts, skipped entries still advance i, so a batch can hold fewer
                // than 180 uids.
                if((i+1)%TRACTION_GROUP_NUM!=0){
                    continue;
                }
                ContactsDBUtils.instance.bulkDelete(this,idList);
                idList.clear();
            }
            // Deletes the remainder left after the last full batch.
            if(idList.size()>0){
                ContactsDBUtils.instance.bulkDelete(this,idList);
            }
        }
    }

    /**
     * Stores the level-1, level-2 and total connection counts from the data object; a missing key
     * is stored as 0 by optInt.
     */
    private void statisticsConnectionMain(String result){
        BaseJSONResponse response = new BaseJSONResponse(result);
        if ("1".equals(response.getCode())) {

            JSONObject object = response.mObj.optJSONObject("data");

            if(object != null){
                int oneCount = object.optInt(ONE_CONNECTION);
                int twoCount = object.optInt(TWO_CONNECTION);
                int totalCount = object.optInt("__total__");
                CommonUtil.setOneConnectionCount(this, oneCount);
                CommonUtil.setTwoConnectionCount(this, twoCount);
                CommonUtil.setTotalConnectionCount(this,totalCount);
            }
        }
    }
    /**
     * Parses the account data into a ConnectionsInfo, publishes it with the uid and user name
     * through MyApplication, and saves the returned version.
     */
    final void setPersonInfo(String info) {

        BaseJSONResponse response = new BaseJSONResponse(info);

        if ("1".equals(response.getCode())) {

            JSONObject object = response.mObj.optJSONObject("data");
            if(object != null){

                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(PersonAvatar.class, new PersonAvatar()).create();
                // Uses the PersonAvatar adapter so avatar fields get the same custom conversion as
                // elsewhere.
                ConnectionsInfo connectInfo = gson.fromJson(object.toString(),ConnectionsInfo.class);
                MyApplication.getInstance().setmConnectionsInfo(connectInfo);
                MyApplication.getInstance().setUid(connectInfo.getUid());
                MyApplication.getInstance().setUserName(connectInfo.getUname());
                // An empty version leaves the stored prefs_MINE_VER unchanged, so the next request
                // sends the old one again.
                String version = object.optString("version");
                if(!StringUtils.isEmpty(version)){
                    CommonUtil.setVersion(this,"prefs_MINE_VER",version);
                }
            }
        }
    }

    /**
     * Splits the enum response into degrees, which are saved as a JSON file, trades, which go to
     * the trade table, and areas, and then stores the enum version.
     */
    final void setEnumList(String info) {
        try {
            BaseJSONResponse response = new BaseJSONResponse(info);
            if ("1".equals(response.getCode())) {

                List<CombineEnry> degreeList = new ArrayList<CombineEnry>();
                JSONObject object = response.mObj.optJSONObject("data");
                // Everything from trades to the version is inside this null check, so a response
                // without eduExp writes nothing and leaves the enum version unchanged.
                JSONArray degreeArray = object.optJSONArray("eduExp");
                if (degreeArray != null) {
                    for (int i = 0; i < degreeArray.length(); i++) {

                        CombineEnry degree = new CombineEnry();
                        // Each entry is a two-element array, id first and type second; missing
                        // positions come back as empty strings from optString.
                        JSONArray degreeTemp = degreeArray.getJSONArray(i);
                        degree.setId(degreeTemp.optString(0));
                        degree.setType(degreeTemp.optString(1));
                        degreeList.add(degree);
                    }

                    List<TradeInfo> tradeList = new ArrayList<TradeInfo>();
                    TradeInfo trade = null;
                    JSONArray tradeArray = object.optJSONArray("trade");
                    // Trade entries use the same two-element layout, mapped to uid and title.
                    for (int i = 0; i < tradeArray.length(); i++) {
                        trade = new TradeInfo();
                        // 读取每一项的信息
                        JSONArray tradeTemp = tradeArray.getJSONArray(i);
                        trade.setUid(tradeTemp.optString(0));
                        trade.setTitle(tradeTemp.optString(1));
                        tradeList.add(trade);
                    }
                    TradeDBUtils.instance.bulkInsert(this, tradeList);
                    // Degrees are not stored in the database; the whole list is serialized with
                    // Gson and written to this file path.
                    String degreeVersionFile = GlobalConfig.mFileDataPath
                            + GlobalConfig.mDegreeInfoPath;
                    Gson gson = new GsonBuilder().create();
                    String serverListString = gson.toJson(degreeList);
                    FileUtil.saveToFile(serverListString.getBytes(),
                            degreeVersionFile);
                    // Areas replace the stored set through statisticsArea, which keeps the old
                    // rows when the array is missing or empty.
                    statisticsArea(object.optJSONArray("area"));
                    // The version is written last, after trades, degrees and areas have been
                    // stored.
                    CommonUtil.setVersion(this,"prefs_ENUM_VER",
                            object.optString("version"));

                }
            }
            // Logs the raw response whether or not the code was "1".
            LogUtil.v(info.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns each two-element array (id, title) into an InvestmentInfo tagged with the given type;
     * a null array adds nothing.
     */
    private void fillInvestmentList(JSONArray array,List<InvestmentInfo>list,int type) throws JSONException{
        if(array!=null){
            for (int i = 0; i < array.length(); i++) {

                InvestmentInfo investment = new InvestmentInfo();
                // 读取每一项的信息
                JSONArray investmentTemp = array.getJSONArray(i);
                investment.setUid(investmentTemp.optString(0));
                investment.setTitle(investmentTemp.optString(1));
                investment.setType(type);
                list.add(investment);
            }
        }
    }

    /**
     * Same mapping as fillInvestmentList for ProjectInfo, but it expects a non-null array, which
     * setProjectList checks before calling.
     */
    private void fillProjectList(JSONArray array,List<ProjectInfo> list,int type) throws JSONException{
        for (int i = 0; i < array.length(); i++) {
            ProjectInfo project = new ProjectInfo();
            // 读取每一项的信息
            JSONArray projectTemp = array.getJSONArray(i);
            project.setUid(projectTemp.optString(0));
            project.setTitle(projectTemp.optString(1));
            project.setType(type);
            list.add(project);
        }
    }

    /**
     * Builds the project option lists for types 1 to 4 (step, field, financing, money_type) and
     * inserts them together only when all four are present.
     */
    final void setProjectList(String info){
        try {
            BaseJSONResponse response = new BaseJSONResponse(info);
            if ("1".equals(response.getCode())) {

                List<ProjectInfo> startupProjectList = new ArrayList<ProjectInfo>();
                List<ProjectInfo> startupFieldList = new ArrayList<ProjectInfo>();
                List<ProjectInfo> financePrefreenceList = new ArrayList<ProjectInfo>();
                List<ProjectInfo> currencyList = new ArrayList<ProjectInfo>();

                JSONObject object = response.mObj.optJSONObject("data");
                if(object == null){
                    return;
                }
                // The version is saved before the arrays are checked, so it is updated even when a
                // missing array later stops the insert.
                SharedPreferencesUtils.saveString(this, "prefs_PROJECT_ENUM_VERSION", object.optString("version"));
                JSONArray array = object.optJSONArray("step");

                // Each group that is missing or empty returns at once, so a response lacking
                // money_type, for example, inserts none of the four groups.
                if(array != null && array.length() > 0){
                    fillProjectList(array,startupProjectList,1);
                }else{
                    return;
                }

                array = object.optJSONArray("field");
                if(array != null && array.length() > 0){
                    fillProjectList(array,startupFieldList,2);
                }else{
                    return;
                }

                array = object.optJSONArray("financing");
                if(array != null && array.length() > 0){
                    fillProjectList(array,financePrefreenceList,3);
                }else{
                    return;
                }
                array = object.optJSONArray("money_type");
                if(array != null && array.length() > 0){
                    fillProjectList(array,currencyList,4);
                }else{
                    return;
                }

                // Merged in type order 1 to 4 and written in a single bulkInsert.
                List<ProjectInfo> list = new ArrayList<ProjectInfo>();

                list.addAll(startupProjectList);
                list.addAll(startupFieldList);
                list.addAll(financePrefreenceList);
                list.addAll(currencyList);
                ProjectDBUtils.instance.bulkInsert(this, list);
            }
            LogUtil.v(info.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills four investment lists typed 1 to 4 from bankroll_type, investment_stage,
     * investment_field and money_type, and inserts each one separately.
     */
    final void setInvestmentList(String info){
        try {
            BaseJSONResponse response = new BaseJSONResponse(info);
            if ("1".equals(response.getCode())) {

                List<InvestmentInfo> investmentList = new ArrayList<InvestmentInfo>();
                List<InvestmentInfo> projectStageList = new ArrayList<InvestmentInfo>();
                List<InvestmentInfo> projectFieldList = new ArrayList<InvestmentInfo>();
                List<InvestmentInfo> currencyList = new ArrayList<InvestmentInfo>();

                JSONObject object = response.mObj.optJSONObject("data");

                // Any of the four arrays may be missing; fillInvestmentList leaves its list empty
                // and the insert still runs.
                JSONArray degreeArray = object.optJSONArray("bankroll_type");
                fillInvestmentList(degreeArray, investmentList, 1);

                degreeArray = object.optJSONArray("investment_stage");
                fillInvestmentList(degreeArray, projectStageList, 2);

                degreeArray = object.optJSONArray("investment_field");
                fillInvestmentList(degreeArray, projectFieldList, 3);

                degreeArray = object.optJSONArray("money_type");
                fillInvestmentList(degreeArray, currencyList, 4);

                // Four separate bulkInserts, one per type, rather than one merged list as in
                // setProjectList.
                InvestmentDBUtils.instance.bulkInsert(this, investmentList);
                InvestmentDBUtils.instance.bulkInsert(this, projectStageList);
                InvestmentDBUtils.instance.bulkInsert(this, projectFieldList);
                InvestmentDBUtils.instance.bulkInsert(this, currencyList);
            }
            LogUtil.v(info.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
