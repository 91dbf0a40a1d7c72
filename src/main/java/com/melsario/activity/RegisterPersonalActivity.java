/*
 * Collects the profile step of registration: real name, company, position and sex, together with
 * the platform type, openid, oauth_token and avatar taken from the launching intent. Any edit to a
 * text field hides the error hint. The register button checks that none of the three fields is
 * blank and then passes every value on to RegisterTabActivity.
 */
package com.melsario.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.connection.MelsarioApi;
import com.melsario.view.ScrollingTextView;

public class RegisterPersonalActivity extends BaseActivity {
	/**
	 * Points at the live instance. It is set in initView and cleared in onDestroy only when it
	 * still refers to this instance, so destroying an older instance leaves a newer one's
	 * reference in place.
	 */
	public static RegisterPersonalActivity registerPersonalActivity;
	private EditText mEditRealname;
	private EditText mEditCompany;
	private EditText mEditPosition;
	private Button mBtnRegister;
	/**
	 * Holds the label text of the checked radio button and keeps this default until the user
	 * changes the selection.
	 */
	String sex = "男";
	ScrollingTextView tvError_hint;
	private String type;
	private String openid;
	private String oauth_token;
	private String avatar;
	private RadioGroup mGroup;
	private TextView mTextHeadBack;
	private TextView mPersonAgreement;
	

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_register_personal;
	}

	private void initRealnameViews() {
		View phoneView = findViewById(R.id.rl_realname);
		((TextView) phoneView.findViewById(R.id.tv_tag))
				.setText(R.string.regiser_realnaem);
		mEditRealname = (EditText) phoneView.findViewById(R.id.edit_value);
		mEditRealname.setText("");
		// Input is cut to 10 characters; the company field allows 20 and the position field 10.
		mEditRealname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		mEditRealname.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Hides the blank-field error that the register button shows.
				tvError_hint.setVisibility(View.INVISIBLE);
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});
		mEditRealname.setInputType(InputType.TYPE_CLASS_TEXT);
		mEditRealname.setHint(R.string.regiser_person_hint);
		mEditRealname
				.setHintTextColor(getHintColor());
		// Each of the three init methods requests focus in turn; initView calls the position one
		// last, so the position field ends up focused.
		mEditRealname.requestFocus();
	}

	private void initCompanyViews() {
		View companyView = findViewById(R.id.rl_company);
		((TextView) companyView.findViewById(R.id.tv_tag))
				.setText(R.string.regiser_company);
		mEditCompany = (EditText) companyView.findViewById(R.id.edit_value);
		mEditCompany.setText("");
		mEditCompany.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		mEditCompany.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tvError_hint.setVisibility(View.INVISIBLE);
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});
		mEditCompany.setInputType(InputType.TYPE_CLASS_TEXT);
		mEditCompany.setHint(R.string.regiser_company_hint);
		mEditCompany
				.setHintTextColor(getHintColor());
		mEditCompany.requestFocus();
	}

	private void initPositionViews() {
		View positionView = findViewById(R.id.rl_position);
		((TextView) positionView.findViewById(R.id.tv_tag))
				.setText(R.string.regiser_job);
		mEditPosition = (EditText) positionView.findViewById(R.id.edit_value);
		mEditPosition.setText("");
		mEditPosition.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		mEditPosition.setInputType(InputType.TYPE_CLASS_TEXT);
		mEditPosition.setHint(R.string.regiser_job_hint);
		mEditPosition
				.setHintTextColor(getHintColor());
		mEditPosition.requestFocus();
		mEditPosition.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tvError_hint.setVisibility(View.INVISIBLE);
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	public void initView() {
		registerPersonalActivity=this;
		mTextHeadBack=(TextView) findViewById(R.id.header_back);
		// Extras missing from the intent come back as null; the phone path sends no avatar, so
		// avatar is null there and is forwarded as null.
		avatar = getIntent().getStringExtra("avatar");
		type = getIntent().getStringExtra("type");
		openid = getIntent().getStringExtra("openid");
		oauth_token = getIntent().getStringExtra("oauth_token");
		mGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mBtnRegister = (Button) findViewById(R.id.btn_register1);
		tvError_hint = (ScrollingTextView) findViewById(R.id.tvError_hint);
		initRealnameViews();
		initCompanyViews();
		initPositionViews();
		mPersonAgreement=(TextView) findViewById(R.id.regiser_person_agreement);

	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registerPersonalActivity == this) {
			registerPersonalActivity = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		// Opens the user agreement page in WebCommActivity, passing the agreement URL and type
		// "0".
		case R.id.regiser_person_agreement:
			Intent intent = new Intent(RegisterPersonalActivity.this, WebCommActivity.class);
    		intent.putExtra("url", MelsarioApi.ALL + MelsarioApi.AGREE_MENT);
    		intent.putExtra("type", "0");
    		startActivity(intent);
			break;
		case R.id.btn_register1:
			// Values are checked after trimming but sent as typed, so " Li " passes the check and
			// is forwarded with its spaces.
			if (mEditRealname.getText().toString().trim().equals("")
					|| mEditCompany.getText().toString().trim().equals("")
					|| mEditPosition.getText().toString().trim().equals("")) {
				tvError_hint.setVisibility(View.VISIBLE);
				tvError_hint.setText(R.string.register_person_hint);
			}else {
				// The platform values are forwarded unchanged, so a social sign-in reaches
				// RegisterTabActivity with its openid and token.
				Intent intent1 = new Intent(RegisterPersonalActivity.this,
						RegisterTabActivity.class);
				intent1.putExtra("name", mEditRealname.getText().toString());
				intent1.putExtra("sex", sex);
				intent1.putExtra("type", type);
				intent1.putExtra("avatar", avatar);
				intent1.putExtra("openid", openid);
				intent1.putExtra("oauth_token", oauth_token);
				intent1.putExtra("company", mEditCompany.getText().toString());
				intent1.putExtra("position", mEditPosition.getText().toString());
				startActivity(intent1);
			}

			break;
		default:
			break;
		}
	}
	private int getHintColor() {
		// One hint color read from resources, shared by all three fields.
		int color = getResources().getColor(R.color.text_hint_color);
		return color;
	}
	@Override
	public void setListener() {
		mBtnRegister.setOnClickListener(this);
		mPersonAgreement.setOnClickListener(this);
		mTextHeadBack.setOnClickListener(this);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the selection from the group and stores the button's label, so sex holds
				// the visible text rather than an id.
				int radioButtonId = group.getCheckedRadioButtonId();           
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                sex = rb.getText().toString();
			}
		});

	}

}
