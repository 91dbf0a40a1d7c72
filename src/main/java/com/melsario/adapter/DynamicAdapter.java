/*
 * Feeds a pull-to-refresh list with feed entries; each row shows the author, time, text with
 * links, up to six thumbnails, a list of likers and the inline comments. getView binds one entry
 * per row, and taps on the like or comment areas store that row's index in the shared field
 * positionnum. sendDigg, deleteDigg or the reply popup then calls the server, and the matching
 * result handler changes that entry in place, saves the whole list as JSON in shared preferences
 * under the current user's id plus "dynamicList", and redraws through notifyDataSetChanged. The
 * reply popup is built once in the constructor and reused by showDiscuss, both for new comments
 * and for replies to a single comment.
 */
package com.melsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.R;
import com.melsario.activity.ConnectionDetailsActivity;
import com.melsario.activity.DynamicDetailActivity;
import com.melsario.activity.PeopleDetailActivity;
import com.melsario.activity.PhotoImageDetailActivity;
import com.melsario.activity.WebCommActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.CommentList;
import com.melsario.bean.CommentUser;
import com.melsario.bean.DynamicList;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.BitmapHelper;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.LogUtil;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.view.CircleImageView;
import com.melsario.view.ContainsEmojiEditText;
import com.melsario.view.ShuoMClickableSpan;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * 动态
 */
public class DynamicAdapter extends BaseAdapter {

    /**
     * Backing data for every row. pushAndAddData replaces the whole reference, while diggResult,
     * deleteDiggResult and commentResult change its entries in place.
     */
    List<DynamicList> dynamicLists;
    Context context;
    /**
     * Holds the row being bound at that moment. getView reassigns it on every call, so it only
     * refers to the right row inside one getView call.
     */
    ViewHolder viewHolder = null;
    /**
     * Index of the row that the last like, comment-icon or comment tap pointed at; it is -1 before
     * any tap. The result handlers use it to choose which entry to change, so it must be set
     * before sendDigg, deleteDigg or sendComment runs.
     */
    int positionnum = -1;
    /**
     * Short confirmation popup shown after a successful like; initPopuptWindow2 creates a new one
     * each time.
     */
    PopupWindow popupWindow2;
    /**
     * The list this adapter serves. It anchors the reply popup at its bottom and is scrolled to
     * the tapped row when the comment icon is pressed.
     */
    PullToRefreshListView ptrlvFinanceNews;

    /**
     * Input popup for comments and replies. initPopWindow creates it once, showDiscuss shows it,
     * and commentResult dismisses it after a successful post.
     */
    private PopupWindow editWindow;
    /**
     * Text field and send button inside editWindow; both are looked up in initPopWindow and reused
     * for every comment.
     */
    ContainsEmojiEditText replyEdit;
    TextView sendBtn;
    /**
     * Taken from the system service on each showDiscuss call and used to bring up the keyboard.
     */
    private InputMethodManager manager;

    /**
     * initPopWindow runs here so that replyEdit, sendBtn and editWindow exist before any row click
     * can reach showDiscuss.
     */
    public DynamicAdapter(List<DynamicList> dynamicLists, Context context, PullToRefreshListView ptrlvFinanceNews) {
        this.dynamicLists = dynamicLists;
        this.context = context;
        this.ptrlvFinanceNews = ptrlvFinanceNews;
        initPopWindow();
    }

    /**
     * Makes the given list the entire data set (nothing is merged with the old list) and redraws
     * every row; the caller must pass the full list to show.
     */
    public void pushAndAddData(List<DynamicList> data) {
        dynamicLists = data;
        this.notifyDataSetChanged();
    }

    /**
     * The row count is the list size, so dynamicLists must never be null when the list asks for
     * it.
     */
    @Override
    public int getCount() {
        return dynamicLists.size();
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
        // Standard row recycling. A new row is inflated once, every child is looked up, and the
        // holder is kept in the view's tag; a recycled row only reads the tag back, which skips
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_adapter_dynamic, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_digg_count = (TextView) convertView.findViewById(R.id.tv_digg_count);
            viewHolder.image_digg = (ImageView) convertView.findViewById(R.id.image_digg);
            viewHolder.image_comment = (ImageView) convertView.findViewById(R.id.image_comment);
            viewHolder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
            viewHolder.ll_digg_visibility = (LinearLayout) convertView.findViewById(R.id.ll_digg_visibility);
            viewHolder.ll_comment_visibility = (LinearLayout) convertView.findViewById(R.id.ll_comment_visibility);
            viewHolder.ll_content_visibility = (LinearLayout) convertView.findViewById(R.id.ll_content_visibility);
            viewHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            viewHolder.text_more = (TextView) convertView.findViewById(R.id.text_more);
            viewHolder.ll_digg = (LinearLayout) convertView.findViewById(R.id.ll_digg);
            viewHolder.ll_headcontent_visibility = (LinearLayout) convertView.findViewById(R.id.ll_headcontent_visibility);
            viewHolder.imgPhoto = (CircleImageView) convertView.findViewById(R.id.imgPhoto);
            viewHolder.ll_digg_image = (LinearLayout) convertView.findViewById(R.id.ll_digg_image);
            viewHolder.ll_comment_image = (LinearLayout) convertView.findViewById(R.id.ll_comment_image);
            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
            viewHolder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
            viewHolder.imageView6 = (ImageView) convertView.findViewById(R.id.imageView6);
            viewHolder.imageView7 = (ImageView) convertView.findViewById(R.id.imageView7);
            viewHolder.imageView8 = (ImageView) convertView.findViewById(R.id.imageView8);
            viewHolder.image_big = (ImageView) convertView.findViewById(R.id.image_big);
            viewHolder.text_friend = (TextView) convertView.findViewById(R.id.text_friend);
            viewHolder.ll_img1 = (LinearLayout) convertView.findViewById(R.id.ll_img1);
            viewHolder.ll_img2 = (LinearLayout) convertView.findViewById(R.id.ll_img2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The like and comment block is hidden only when both counts are exactly the string "0";
        // any other text, even "00", keeps it visible.
        if (dynamicLists.get(position).getDigg_count().equals("0") && dynamicLists.get(position).getComment_count().equals("0")) {
            viewHolder.ll_content_visibility.setVisibility(View.GONE);
        } else {
            viewHolder.ll_content_visibility.setVisibility(View.VISIBLE);
        }

        // The attachment count arrives as a string. "0" or any number above 6 hides every image
        // slot. A value that is neither "0" nor numeric makes parseInt throw
        // NumberFormatException.
        if (dynamicLists.get(position).getAttach().getCount().equals("0") || Integer.parseInt(dynamicLists.get(position).getAttach().getCount()) > 6) {
            viewHolder.imageView1.setVisibility(View.GONE);
            viewHolder.imageView2.setVisibility(View.GONE);
            viewHolder.imageView3.setVisibility(View.GONE);
            viewHolder.imageView6.setVisibility(View.GONE);
            viewHolder.imageView7.setVisibility(View.GONE);
            viewHolder.imageView8.setVisibility(View.GONE);
            viewHolder.image_big.setVisibility(View.GONE);
            viewHolder.ll_img1.setVisibility(View.GONE);
            viewHolder.ll_img2.setVisibility(View.GONE);
        }
        // Each count from "1" to "6" picks one layout, shows the slots it needs and hides all
        // others, because a recycled row may still show slots from an earlier entry. One image
        // uses image_big. Two or three fill the first row (imageView1 to imageView3). Four fill a
        // two-by-two grid. Five and six also fill the second row (imageView6 to imageView8). Every
        // case needs getData() to hold at least that many items.
        if (dynamicLists.get(position).getAttach().getCount().equals("1")) {
            BitmapHelper.getBitmapUtils(context).display(viewHolder.image_big, dynamicLists.get(position).getAttach().getData().get(0).getAttach_small());
            viewHolder.imageView1.setVisibility(View.GONE);
            viewHolder.imageView2.setVisibility(View.GONE);
            viewHolder.imageView3.setVisibility(View.GONE);
            viewHolder.imageView6.setVisibility(View.GONE);
            viewHolder.imageView7.setVisibility(View.GONE);
            viewHolder.imageView8.setVisibility(View.GONE);
            viewHolder.image_big.setVisibility(View.VISIBLE);
            viewHolder.ll_img1.setVisibility(View.GONE);
            viewHolder.ll_img2.setVisibility(View.GONE);
        }
        if (dynamicLists.get(position).getAttach().getCount().equals("2")) {
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView1, dynamicLists.get(position).getAttach().getData().get(0).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView2, dynamicLists.get(position).getAttach().getData().get(1).getAttach_small());
            viewHolder.imageView1.setVisibility(View.VISIBLE);
            viewHolder.imageView2.setVisibility(View.VISIBLE);
            viewHolder.imageView3.setVisibility(View.GONE);
            viewHolder.imageView6.setVisibility(View.GONE);
            viewHolder.imageView7.setVisibility(View.GONE);
            viewHolder.imageView8.setVisibility(View.GONE);
            viewHolder.image_big.setVisibility(View.GONE);
            viewHolder.ll_img1.setVisibility(View.VISIBLE);
            viewHolder.ll_img2.setVisibility(View.GONE);
        }
        if (dynamicLists.get(position).getAttach().getCount().equals("3")) {
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView1, dynamicLists.get(position).getAttach().getData().get(0).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView2, dynamicLists.get(position).getAttach().getData().get(1).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView3, dynamicLists.get(position).getAttach().getData().get(2).getAttach_small());
            viewHolder.imageView1.setVisibility(View.VISIBLE);
            viewHolder.imageView2.setVisibility(View.VISIBLE);
            viewHolder.imageView3.setVisibility(View.VISIBLE);
            viewHolder.imageView6.setVisibility(View.GONE);
            viewHolder.imageView7.setVisibility(View.GONE);
            viewHolder.imageView8.setVisibility(View.GONE);
            viewHolder.image_big.setVisibility(View.GONE);
            viewHolder.ll_img1.setVisibility(View.VISIBLE);
            viewHolder.ll_img2.setVisibility(View.GONE);
        }
        // Four images use imageView1, imageView2, imageView6 and imageView7, so data index 2 goes
        // to the second row and imageView3 and imageView8 stay hidden, giving two rows of two.
        if (dynamicLists.get(position).getAttach().getCount().equals("4")) {
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView1, dynamicLists.get(position).getAttach().getData().get(0).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView2, dynamicLists.get(position).getAttach().getData().get(1).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView6, dynamicLists.get(position).getAttach().getData().get(2).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView7, dynamicLists.get(position).getAttach().getData().get(3).getAttach_small());
            viewHolder.imageView1.setVisibility(View.VISIBLE);
            viewHolder.imageView2.setVisibility(View.VISIBLE);
            viewHolder.imageView3.setVisibility(View.GONE);
            viewHolder.imageView6.setVisibility(View.VISIBLE);
            viewHolder.imageView7.setVisibility(View.VISIBLE);
            viewHolder.imageView8.setVisibility(View.GONE);
            viewHolder.image_big.setVisibility(View.GONE);
            viewHolder.ll_img1.setVisibility(View.VISIBLE);
            viewHolder.ll_img2.setVisibility(View.VISIBLE);
        }
        // Five images fill the first row with three, and the second row gets data indexes 3 and 4
        // in imageView6 and imageView7.
        if (dynamicLists.get(position).getAttach().getCount().equals("5")) {
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView1, dynamicLists.get(position).getAttach().getData().get(0).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView2, dynamicLists.get(position).getAttach().getData().get(1).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView3, dynamicLists.get(position).getAttach().getData().get(2).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView6, dynamicLists.get(position).getAttach().getData().get(3).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView7, dynamicLists.get(position).getAttach().getData().get(4).getAttach_small());
            viewHolder.imageView1.setVisibility(View.VISIBLE);
            viewHolder.imageView2.setVisibility(View.VISIBLE);
            viewHolder.imageView3.setVisibility(View.VISIBLE);
            viewHolder.imageView6.setVisibility(View.VISIBLE);
            viewHolder.imageView7.setVisibility(View.VISIBLE);
            viewHolder.imageView8.setVisibility(View.GONE);
            viewHolder.image_big.setVisibility(View.GONE);
            viewHolder.ll_img1.setVisibility(View.VISIBLE);
            viewHolder.ll_img2.setVisibility(View.VISIBLE);
        }
        if (dynamicLists.get(position).getAttach().getCount().equals("6")) {
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView1, dynamicLists.get(position).getAttach().getData().get(0).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView2, dynamicLists.get(position).getAttach().getData().get(1).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView3, dynamicLists.get(position).getAttach().getData().get(2).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView6, dynamicLists.get(position).getAttach().getData().get(3).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView7, dynamicLists.get(position).getAttach().getData().get(4).getAttach_small());
            BitmapHelper.getBitmapUtils(context).display(viewHolder.imageView8, dynamicLists.get(position).getAttach().getData().get(5).getAttach_small());
            viewHolder.imageView1.setVisibility(View.VISIBLE);
            viewHolder.imageView2.setVisibility(View.VISIBLE);
            viewHolder.imageView3.setVisibility(View.VISIBLE);
            viewHolder.imageView6.setVisibility(View.VISIBLE);
            viewHolder.imageView7.setVisibility(View.VISIBLE);
            viewHolder.imageView8.setVisibility(View.VISIBLE);
            viewHolder.image_big.setVisibility(View.GONE);
            viewHolder.ll_img1.setVisibility(View.VISIBLE);
            viewHolder.ll_img2.setVisibility(View.VISIBLE);
        }
        // Each thumbnail opens the full image (attach_url, not the small thumbnail URL) in the
        // photo viewer. The listener captures this call's position, so a recycled row's listener
        // always matches the entry bound last. A slot that is GONE for this entry keeps its
        // listener but takes no touches.
        viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoImageDetailActivity.class);
                intent.putExtra("url", dynamicLists.get(position).getAttach().getData().get(0).getAttach_url());
                context.startActivity(intent);
            }
        });
        viewHolder.image_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoImageDetailActivity.class);
                intent.putExtra("url", dynamicLists.get(position).getAttach().getData().get(0).getAttach_url());
                context.startActivity(intent);
            }
        });
        viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoImageDetailActivity.class);
                intent.putExtra("url", dynamicLists.get(position).getAttach().getData().get(1).getAttach_url());
                context.startActivity(intent);
            }
        });
        viewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoImageDetailActivity.class);
                intent.putExtra("url", dynamicLists.get(position).getAttach().getData().get(2).getAttach_url());
                context.startActivity(intent);
            }
        });
        // imageView6 shows data index 2 in the four-image grid and index 3 in the five- and
        // six-image layouts, matching the binding above. Example: with "4" a tap opens item 2,
        // with "5" item 3.
        viewHolder.imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoImageDetailActivity.class);
                if (dynamicLists.get(position).getAttach().getCount().equals("4")) {
                    intent.putExtra("url", dynamicLists.get(position).getAttach().getData().get(2).getAttach_url());
                } else {
                    intent.putExtra("url", dynamicLists.get(position).getAttach().getData().get(3).getAttach_url());
                }
                context.startActivity(intent);
            }
        });
        // Same shift for imageView7: with "4" it opens item 3, otherwise item 4.
        viewHolder.imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoImageDetailActivity.class);
                if (dynamicLists.get(position).getAttach().getCount().equals("4")) {
                    intent.putExtra("url", dynamicLists.get(position).getAttach().getData().get(3).getAttach_url());
                } else {
                    intent.putExtra("url", dynamicLists.get(position).getAttach().getData().get(4).getAttach_url());
                }
                context.startActivity(intent);
            }
        });
        viewHolder.imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoImageDetailActivity.class);
                intent.putExtra("url", dynamicLists.get(position).getAttach().getData().get(5).getAttach_url());
                context.startActivity(intent);
            }
        });
        viewHolder.text_friend.setText(dynamicLists.get(position).getFriend());
        viewHolder.tvName.setText(dynamicLists.get(position).getUname());
        viewHolder.tv_time.setText(dynamicLists.get(position).getPublish_time());
        // Binds the main text, then sets LinkMovementMethod so clickable spans inside it respond
        // to taps.
        viewHolder.tv_content.setText(dynamicLists.get(position).getContent());
        viewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs only when the view holds Spannable text. Each URLSpan found is copied, by its start
        // and end, into a new builder as a MyURLSpan, so a link tap opens the in-app web screen
        // instead of running the URLSpan's own action.
        CharSequence text = viewHolder.tv_content.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) viewHolder.tv_content.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Drops the copied URLSpans from the builder. Without this the old spans would sit
            // over the same ranges as the new ones and could receive the tap.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                // Keeps the original link range. EXCLUSIVE_INCLUSIVE means text added at the end
                // of a link would extend the link.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            viewHolder.tv_content.setText(style);
        }

        viewHolder.tv_digg_count.setText(dynamicLists.get(position).getDigg_count());
        viewHolder.tv_comment_count.setText(dynamicLists.get(position).getComment_count());
        viewHolder.tv_position.setText(dynamicLists.get(position).getPosition());
        // Resets to the default avatar first, so a recycled row does not keep showing the last
        // user's picture while the new one loads.
        viewHolder.imgPhoto.setImageResource(R.drawable.default_avatar);
        String avatar_small = dynamicLists.get(position).getAvatar_small();
        String uname = dynamicLists.get(position).getUname();
        BitmapHelper.getBitmapUtils(context).display(viewHolder.imgPhoto, avatar_small);
        // Stores the row index in the tag; the click handler reads it back from the view instead
        // of using the captured position.
        viewHolder.imgPhoto.setTag(position);
        viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                Intent intent = new Intent();
                String uid = dynamicLists.get(pos).getUid();
                // Tapping your own avatar, when uid matches the signed-in user's uid, opens a
                // different screen than another user's avatar. Both screens receive the uid as the
                // "uid" extra.
                if (uid.equals(MyApplication.getInstance().getUid())) {
                    intent.setClass(v.getContext(), ConnectionDetailsActivity.class);
                } else {
                    intent.setClass(v.getContext(), PeopleDetailActivity.class);
                }
                intent.putExtra("uid", uid);
                context.startActivity(intent);
            }
        });
        // The like count must be numeric here because parseInt is used. The liker names row is
        // shown only for counts above zero.
        if (Integer.parseInt(dynamicLists.get(position).getDigg_count()) > 0) {
            viewHolder.ll_digg_visibility.setVisibility(View.VISIBLE);

        } else {
            viewHolder.ll_digg_visibility.setVisibility(View.GONE);
        }

        // Cleared first because the row may be recycled. All liker names go into one TextView,
        // each as its own span that opens that user's uid, with commas between names and none
        // after the last. Example: three likers A, B, C give "A,B,C".
        viewHolder.ll_digg.removeAllViews();
        TextView ID_digg_TextView = new TextView(context);
        for (int i = 0; i < dynamicLists.get(position).getDigg_list().size(); i++) {
            ID_digg_TextView.setTextSize(14f);
            String ID_digg;
            if (i == dynamicLists.get(position).getDigg_list().size() - 1) {
                ID_digg = dynamicLists.get(position).getDigg_list().get(i).getUname();
            } else {
                ID_digg = dynamicLists.get(position).getDigg_list().get(i).getUname() + ",";
            }
            String ID_digg_uid = dynamicLists.get(position).getDigg_list().get(i).getUid();
            SpannableString ID_digg_string = new SpannableString(ID_digg);
            ShuoMClickableSpan ID_digg_span = new ShuoMClickableSpan(ID_digg_uid, context);
            ID_digg_string.setSpan(ID_digg_span, 0, ID_digg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ID_digg_TextView.append(ID_digg_string);
        }
        // Above five likes the total is added after the names. With digg_count "8" the line ends "
        // 等8人". The number of names shown is whatever digg_list holds; only diggResult stops
        // adding at five.
        if (Integer.parseInt(dynamicLists.get(position).getDigg_count()) > 5) {
            ID_digg_TextView.append(" 等" + dynamicLists.get(position).getDigg_count() + "人");
        }
        ID_digg_TextView.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.ll_digg.addView(ID_digg_TextView);

        // Each comment gets its own TextView. The commenter's name is a span to their profile.
        // When to_uid is not "0", "回复" and the target's name, also linked, follow. Then comes " :
        // " and the comment text, whose span opens the reply popup aimed at that comment. Example:
        // a top-level comment reads "Name : text", a reply reads "Name回复Target : text".
        viewHolder.ll_comment.removeAllViews();
        viewHolder.ll_comment.setTag(position);
        for (int j = 0; j < dynamicLists.get(position).getComment_list().size(); j++) {
            TextView ID_comment_TextView = new TextView(context);
            ID_comment_TextView.setTextSize(14f);
            String ID_comment = dynamicLists.get(position).getComment_list().get(j).getUname();
            String ID_comment_uid = dynamicLists.get(position).getComment_list().get(j).getUid();
            String ID_comment_comment = dynamicLists.get(position).getComment_list().get(j).getContent();
            SpannableString ID_comment_string = new SpannableString(ID_comment);
            SpannableString ID_comment_comment_string = new SpannableString(ID_comment_comment);
            ShuoMClickableSpan ID_comment_span = new ShuoMClickableSpan(ID_comment_uid, context);
            ShuoMClickableSpan2 ID_comment_comment_span = new ShuoMClickableSpan2(dynamicLists.get(position).getFeed_id(), dynamicLists.get(position).getComment_list().get(j).getId(), ID_comment_uid, context, dynamicLists.get(position).getComment_list().get(j).getUname());
            ID_comment_string.setSpan(ID_comment_span, 0, ID_comment.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ID_comment_comment_string.setSpan(ID_comment_comment_span, 0, ID_comment_comment.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ID_comment_TextView.append(ID_comment_string);
            // A to_uid of "0" marks a comment that replies to nobody in particular, so no target
            // name is shown.
            if (!dynamicLists.get(position).getComment_list().get(j).getTo_uid().equals("0")) {
                String ID_comment_comment_A = dynamicLists.get(position).getComment_list().get(j).getTo_uname();
                String ID_comment_comment_comment_A = dynamicLists.get(position).getComment_list().get(j).getTo_uid();
                ShuoMClickableSpan A = new ShuoMClickableSpan(ID_comment_comment_comment_A, context);
                SpannableString ID_comment_comment_string_A = new SpannableString(ID_comment_comment_A);
                ID_comment_comment_string_A.setSpan(A, 0, ID_comment_comment_A.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ID_comment_TextView.append("回复");
                ID_comment_TextView.append(ID_comment_comment_string_A);
            }
            ID_comment_TextView.append(" : ");
            ID_comment_TextView.append(ID_comment_comment_string);
            ID_comment_TextView.setMovementMethod(LinkMovementMethod.getInstance());
            ID_comment_TextView.setTag(position);
            // Returning true consumes the long press, so nothing else acts on it and no click
            // follows when the finger lifts.
            ID_comment_TextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // A plain tap on the comment line only records the row in positionnum; the reply
            // itself is opened by the span over the comment text.
            ID_comment_TextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int positionnum_comment = (Integer) v.getTag();
                    positionnum = positionnum_comment;
                }
            });
            viewHolder.ll_comment.addView(ID_comment_TextView);
        }
        // The comment block follows the numeric count. The "view all" link appears only above
        // three. Example: "7" shows "查看全部7条评论", while "3" hides the link.
        if (Integer.parseInt(dynamicLists.get(position).getComment_count()) > 0) {
            viewHolder.ll_comment_visibility.setVisibility(View.VISIBLE);
            if (Integer.parseInt(dynamicLists.get(position).getComment_count()) > 3) {
                viewHolder.text_more.setText("查看全部" + dynamicLists.get(position).getComment_count() + "条评论");
                viewHolder.text_more.setVisibility(View.VISIBLE);
            } else {
                viewHolder.text_more.setVisibility(View.GONE);
            }

        } else {
            viewHolder.ll_comment_visibility.setVisibility(View.GONE);
            viewHolder.text_more.setVisibility(View.GONE);
        }

        // is_digg "0" means the current user has not liked the entry. Any other value shows the
        // liked icon and makes the next tap remove the like.
        if (dynamicLists.get(position).getIs_digg().equals("0")) {
            viewHolder.image_digg.setImageResource(R.drawable.digg);
        } else {
            viewHolder.image_digg.setImageResource(R.drawable.digg_haver);
        }

        viewHolder.ll_digg_image.setTag(position);
        // Stores the tapped row in positionnum before either request is sent, so the result
        // handler changes this row. The like state decides between creating and removing the like.
        viewHolder.ll_digg_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionUser = (Integer) v.getTag();
                positionnum = positionUser;
                if (dynamicLists.get(positionUser).getIs_digg().equals("0")) {
                    sendDigg(dynamicLists.get(positionUser).getFeed_id(), v);
                } else {
                    deleteDigg(dynamicLists.get(positionUser).getFeed_id());
                }
            }
        });

        viewHolder.ll_comment_image.setTag(position);
        // Opens the popup with empty name and target ids, which makes a top-level comment on this
        // entry. It then scrolls the list to the tapped row, using positionUser + 1 as the
        // ListView position for adapter index positionUser.
        viewHolder.ll_comment_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionUser = (Integer) v.getTag();
                positionnum = positionUser;
                showDiscuss(dynamicLists.get(positionUser).getFeed_id(), "", "", "");
                ((ListView) ptrlvFinanceNews.getRefreshableView()).setSelection(positionUser + 1);
            }
        });

        viewHolder.ll_headcontent_visibility.setTag(position);
        // Tapping the header area opens the detail screen and passes the entry's id, name,
        // position, time, counts and content as string extras.
        viewHolder.ll_headcontent_visibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionUser = (Integer) v.getTag();
                Intent intent = new Intent(context, DynamicDetailActivity.class);
                intent.putExtra("id", dynamicLists.get(positionUser).getFeed_id());
                intent.putExtra("uname", dynamicLists.get(positionUser).getUname());
                intent.putExtra("position", dynamicLists.get(positionUser).getPosition());
                intent.putExtra("time", dynamicLists.get(positionUser).getPublish_time());
                intent.putExtra("digg", dynamicLists.get(positionUser).getDigg_count());
                intent.putExtra("comment", dynamicLists.get(positionUser).getComment_count());
                intent.putExtra("content", dynamicLists.get(positionUser).getContent());
                context.startActivity(intent);
            }
        });

        viewHolder.text_more.setTag(position);
        // Passes the same extras as the header tap, so the "view all comments" link opens the same
        // detail screen.
        viewHolder.text_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionUser = (Integer) v.getTag();
                Intent intent = new Intent(context, DynamicDetailActivity.class);
                intent.putExtra("id", dynamicLists.get(positionUser).getFeed_id());
                intent.putExtra("uname", dynamicLists.get(positionUser).getUname());
                intent.putExtra("position", dynamicLists.get(positionUser).getPosition());
                intent.putExtra("time", dynamicLists.get(positionUser).getPublish_time());
                intent.putExtra("digg", dynamicLists.get(positionUser).getDigg_count());
                intent.putExtra("comment", dynamicLists.get(positionUser).getComment_count());
                intent.putExtra("content", dynamicLists.get(positionUser).getContent());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * POSTs a like for the feed id together with the token and secret pair. v is the tapped like
     * area and later places the confirmation popup.
     */
    final void sendDigg(String row_id, final View v) {
        String token = MyApplication.getInstance().getToken();
        String oauth_token_secret = MyApplication.getInstance().getSecret();
        // Keeps the row index from the moment of the request. The callback writes it back before
        // diggResult, so a tap on another row while the request is open does not redirect the
        // update.
        final int pos = positionnum;
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", row_id);
        params.addBodyParameter("oauth_token", token);
        params.addBodyParameter("oauth_token_secret", oauth_token_secret);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                MelsarioApi.ALL + MelsarioApi.DIGG_CREATE,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        if (result != null && result.result != null) {
                            positionnum = pos;
                            diggResult(result.result, v);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // When isNetworkAvailable returns 0 a fixed retry hint is shown; otherwise
                        // the library's error message is shown. Both cases are logged and leave
                        // the list unchanged.
                        if (CommonUtil.isNetworkAvailable(context) == 0) {
                            MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
                        } else {
                            MyApplication.getInstance().showToast(msg);
                        }
                        LogUtil.e("error: " + msg);
                    }
                });
    }

    /**
     * Removes a like with a GET request. The feed id is in the query, and getFullyUrl adds the
     * token pair. It keeps the same snapshot of positionnum as sendDigg.
     */
    final void deleteDigg(String row_id) {
        String token = MyApplication.getInstance().getToken();
        String oauth_token_secret = MyApplication.getInstance().getSecret();
        final int pos = positionnum;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                CommonUtil.getFullyUrl("?app=api&mod=VcFeed&act=digg_delete&id=" + row_id, token, oauth_token_secret),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        if (result != null && result.result != null) {
                            positionnum = pos;
                            deleteDiggResult(result.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (CommonUtil.isNetworkAvailable(context) == 0) {
                            MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
                        } else {
                            MyApplication.getInstance().showToast(msg);
                        }
                        LogUtil.e("error: " + msg);
                    }
                });
    }

    /**
     * Handles the like response. Code "0" means refused: the server message is shown and nothing
     * changes. Otherwise the row at positionnum is marked liked, its count goes up by one ("3"
     * becomes "4"), and the list is saved and redrawn.
     */
    final void diggResult(String result, View v) {
        try {
            BaseJSONResponse js = new BaseJSONResponse(result);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("code").equals("0")) {
                MyApplication.getInstance().showToast(jsonObject.getString("message"));
            } else {
                String data = jsonObject.getString("data");
                JSONObject jsob = new JSONObject(data);
                String uname = jsob.getString("uname");
                String uid = jsob.getString("uid");
                // The count is changed as a string through parseInt, so a non-numeric digg_count
                // throws at this point.
                dynamicLists.get(positionnum).setIs_digg("1");
                dynamicLists.get(positionnum).setDigg_count("" + (Integer.parseInt(dynamicLists.get(positionnum).getDigg_count()) + 1));
                // The current user, taken from the response's "data" uname and uid, is appended
                // only while digg_list holds fewer than five names. With five already present only
                // the count changes, and getView adds the " 等N人" suffix.
                if (dynamicLists.get(positionnum).getDigg_list().size() < 5) {
                    CommentUser commentUser = new CommentUser();
                    commentUser.setUid(uid);
                    commentUser.setUname(uname);
                    dynamicLists.get(positionnum).getDigg_list().add(commentUser);
                    Gson jsonUtil = new Gson();
                    String resTaskList = jsonUtil.toJson(dynamicLists);
                    SharedPreferencesUtils.saveString(context, MyApplication.getInstance().getUid() + "dynamicList", resTaskList);
                    notifyDataSetChanged();
                } else {
                    Gson jsonUtil = new Gson();
                    String resTaskList = jsonUtil.toJson(dynamicLists);
                    SharedPreferencesUtils.saveString(context, MyApplication.getInstance().getUid() + "dynamicList", resTaskList);
                    notifyDataSetChanged();
                }
                // Shows the short confirmation image above the tapped like area only after the
                // list has been saved.
                initPopuptWindow2(v);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the comment response. Code "0" shows the server message and keeps the popup open.
     * Otherwise the popup closes, the returned comment is added to the row at positionnum, the
     * count goes up by one, and the list is saved and redrawn. No index snapshot is taken for
     * comments, so positionnum must still point at the commented row when the response arrives.
     */
    final void commentResult(String result) {
        try {
            BaseJSONResponse js = new BaseJSONResponse(result);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("code").equals("0")) {
                MyApplication.getInstance().showToast(jsonObject.getString("message"));
            } else {
                String data = jsonObject.getString("data");
                Gson jsonUtil = new Gson();
                // Toggles the keyboard that showDiscuss toggled open, closing it together with the
                // popup.
                editWindow.dismiss();
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                        0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Parses "data" as one CommentList, so the new comment appears in the row with the
                // same fields as comments sent by the server.
                CommentList commentList = jsonUtil.fromJson(data, CommentList.class);
                dynamicLists.get(positionnum).getComment_list().add(commentList);
                dynamicLists.get(positionnum).setComment_count("" + (Integer.parseInt(dynamicLists.get(positionnum).getComment_count()) + 1));
                String resTaskList = jsonUtil.toJson(dynamicLists);
                SharedPreferencesUtils.saveString(context, MyApplication.getInstance().getUid() + "dynamicList", resTaskList);
                notifyDataSetChanged();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the unlike response. Code "0" only shows the message. Otherwise the row is marked
     * not liked, its count goes down by one ("4" becomes "3"), and names whose uid matches the uid
     * returned in "data" are taken out of digg_list before the list is saved and redrawn.
     */
    final void deleteDiggResult(String result) {
        try {
            BaseJSONResponse js = new BaseJSONResponse(result);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("code").equals("0")) {
                MyApplication.getInstance().showToast(jsonObject.getString("message"));
            } else {
                String data = jsonObject.getString("data");
                JSONObject jsob = new JSONObject(data);
                String uname = jsob.getString("uname");
                String uid = jsob.getString("uid");
                dynamicLists.get(positionnum).setIs_digg("0");
                dynamicLists.get(positionnum).setDigg_count("" + (Integer.parseInt(dynamicLists.get(positionnum).getDigg_count()) - 1));
                for (int i = 0; i < dynamicLists.get(positionnum).getDigg_list().size(); i++) {
                    if (dynamicLists.get(positionnum).getDigg_list().get(i).getUid().equals(uid)) {
                        dynamicLists.get(positionnum).getDigg_list().remove(i);
                    }
                }
                Gson jsonUtil = new Gson();
                String resTaskList = jsonUtil.toJson(dynamicLists);
                SharedPreferencesUtils.saveString(context, MyApplication.getInstance().getUid() + "dynamicList", resTaskList);
                notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs a comment with the feed id as row_id and the token pair. From the comment icon,
     * to_comment_id and to_uid are empty strings. From a comment's span they hold that comment's
     * id and its author's uid, which makes the post a reply.
     */
    final void sendComment(String content, String row_id, String to_comment_id, String to_uid) {
        String token = MyApplication.getInstance().getToken();
        String oauth_token_secret = MyApplication.getInstance().getSecret();
        RequestParams params = new RequestParams();
        params.addBodyParameter("row_id", row_id);
        params.addBodyParameter("content", content);
        params.addBodyParameter("oauth_token", token);
        params.addBodyParameter("oauth_token_secret", oauth_token_secret);
        params.addBodyParameter("to_comment_id", to_comment_id);
        params.addBodyParameter("to_uid", to_uid);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                MelsarioApi.ALL + MelsarioApi.COMMENT_CREATE,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        if (result != null && result.result != null) {
                            commentResult(result.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (CommonUtil.isNetworkAvailable(context) == 0) {
                            MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
                        } else {
                            MyApplication.getInstance().showToast(msg);
                        }
                        LogUtil.e("error: " + msg);
                    }
                });
    }

    /**
     * Builds the reply popup once: full width, content height, and focusable (the last constructor
     * argument), so the text field can take keyboard input, and a tap outside closes it.
     */
    private void initPopWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.friend__replay_input, null);
        editWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        editWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        editWindow.setOutsideTouchable(true);
        replyEdit = (ContainsEmojiEditText) view.findViewById(R.id.reply);
        sendBtn = (TextView) view.findViewById(R.id.send_msg);
        // The send button starts grey. The watcher below switches it to blue once the field holds
        // any text and back to grey when the field is emptied; it changes only the colour.
        sendBtn.setTextColor(Color.parseColor("#e6e6e6"));
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//s 改变之前的内容。start:内容开始改变的位置。count:将被改变的旧内容的个数。after:改变后的新内容的个数
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//s 改变之后的内容。start:内容开始改变的位置。before:被改变的旧内容的个数。count:改变后的新内容的个数
            }

            @Override
            public void afterTextChanged(Editable s) {//s 改变之后的内容
                // Reads replyEdit directly instead of s; both hold the same content after the
                // change.
                if (replyEdit.getText().toString().equals("")) {
                    sendBtn.setTextColor(Color.parseColor("#e6e6e6"));
                } else {
                    sendBtn.setTextColor(Color.parseColor("#2690fe"));
                }
            }
        });
    }

    /**
     * Clears the field and sets the hint from name. An empty name gives "编辑评论：", and a name gives
     * "回复：" plus that name. It then shows the popup at the bottom of the list and toggles the
     * keyboard open.
     */
    final void showDiscuss(final String feedId, String name, final String to_comment_id, final String to_uid) {
        replyEdit.setText("");
        if (name.equals("")) {
            replyEdit.setHint("编辑评论：");
        } else {
            replyEdit.setHint("回复：" + name);
        }
        replyEdit.setFocusable(true);
        replyEdit.requestFocus();
        editWindow.setFocusable(true);
        // The second setSoftInputMode call overwrites the first, so the popup ends with
        // SOFT_INPUT_ADJUST_RESIZE.
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editWindow.showAtLocation(ptrlvFinanceNews, Gravity.BOTTOM, 0, 0);
        manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The listener is replaced on every call, so the send button always posts to the feed and
        // target given to the latest showDiscuss.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared right after sending. The popup itself stays open until
                // commentResult dismisses it on a successful response.
                sendComment(replyEdit.getText().toString(), feedId, to_comment_id, to_uid);
                replyEdit.setText("");
            }
        });
    }

    /**
     * Shows a small image popup just above the tapped view and closes it after one second.
     */
    protected void initPopuptWindow2(View v1) {
        ImageView iv = new ImageView(context);
        // The image is 45 by 27 dp, converted to pixels through dip2px.
        iv.setLayoutParams(new ViewGroup.LayoutParams(CommonUtil.dip2px(context, 45), CommonUtil.dip2px(context, 27)));
        iv.setBackgroundResource(R.drawable.toast1);
        popupWindow2 = new PopupWindow(iv, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow2.setBackgroundDrawable(context.getResources()
                .getDrawable(R.color.white));
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);
        int[] location = new int[2];
        v1.getLocationOnScreen(location);
        int popupHeight = popupWindow2.getContentView().getMeasuredHeight();
        // Places the popup at the view's screen coordinates, moved up by 45 dp. Example: a view
        // whose top is at y=800 puts the popup near 800 minus the pixel value of 45 dp.
        popupWindow2.showAtLocation(v1, Gravity.NO_GRAVITY, location[0], location[1] - CommonUtil.dip2px(context, 45));
        // Keeps a reference to this popup, so the timer closes this one even if another like has
        // already put a newer popup in popupWindow2.
        final PopupWindow shownPopup = popupWindow2;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                shownPopup.dismiss();
            }
        };
        // The Handler is tied to the looper of the thread that creates it, here the thread running
        // this result callback. The empty message delayed by 1000 ms runs handleMessage there,
        // which dismisses the popup.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * One holder per inflated row, stored in the row's tag so recycled rows reuse the looked-up
     * children.
     */
    class ViewHolder {

        TextView tvName, tv_position, tv_time, tv_content, tv_digg_count, tv_comment_count, text_more, text_friend;

        ImageView image_digg, image_comment, imageView1, imageView2, imageView3, imageView6, imageView7, imageView8, image_big;

        LinearLayout ll_digg, ll_digg_visibility, ll_comment_visibility, ll_content_visibility, ll_comment, ll_headcontent_visibility, ll_digg_image, ll_comment_image, ll_img1, ll_img2;

        CircleImageView imgPhoto;

        private ViewHolder() {
        }
    }

    //只是用来显示评论的内容
    class ShuoMClickableSpan2 extends ClickableSpan {

        /**
         * Span over a comment's text. It holds the feed id, the comment id, the commenter's uid
         * and the commenter's name, so a tap can open a reply aimed at that comment.
         */
        String feed_id;
        String to_comment_id;
        String to_uid;
        String name;
        Context context;

        public ShuoMClickableSpan2(String feed_id, String to_comment_id, String to_uid, Context context, String name) {
            this.feed_id = feed_id;
            this.to_comment_id = to_comment_id;
            this.to_uid = to_uid;
            this.name = name;
            this.context = context;
        }

        /**
         * Only the text colour is set, without calling the parent, so the comment text keeps no
         * underline, unlike a plain ClickableSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.comment_content_bg2));
        }

        /**
         * Opens the reply popup with the commenter's name as the hint, the comment's id as
         * to_comment_id and the commenter's uid as to_uid.
         */
        @Override
        public void onClick(View widget) {
            showDiscuss(feed_id, name, to_comment_id, to_uid);
        }
    }

    /**
     * Takes the place of each URLSpan in the main text. It keeps ClickableSpan's default link
     * drawing, meaning link colour and underline.
     */
    class MyURLSpan extends ClickableSpan {

        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        /**
         * Opens the in-app web screen with type "1" and the link's URL, using the adapter's
         * context.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, WebCommActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("url", mUrl);
            context.startActivity(intent);
        }
    }

}
