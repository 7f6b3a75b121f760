/*
 * Collects the courier's password, ID number, name, company, ID validity dates and agreement
 * consent, then forwards them to ConfirmActivity as intent extras. The company comes back from
 * ChooseCompanyActivity through onActivityResult and is kept in company; the two date fields are
 * filled only through the date picker dialog. The next button checks the fields in a fixed order
 * and stops at the first failure with a field error or a toast. The phone number arrives in the
 * "phoneNo" extra and is passed on as "phone2".
 */
package com.talvatia.courier.activity.register.oldPage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.ChooseCompanyActivity;
import com.talvatia.courier.activity.WebViewActivity;
import com.talvatia.courier.model.CompanyModel;

import app.config.AppConfig;
import app.util.Logger;

import java.util.Calendar;

public class RegisterActivityTwo extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request code for ChooseCompanyActivity, matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_COMPANY = 10; // 点击所在公司按钮

	public EditText passwordEdit, confirmPasswordEdit; // 密码，确认密码
	public EditText idEdit, nameEdit; // 身份证号码，姓名
	public EditText startDateEdit,expiryDateEdit;// 身份证信息有效期开始/到期
	public TextView companyTextView; // 所在公司
	public Button nextButton; // 下一步按钮
	public CheckBox agreeCheckBox;// 是否同意协议
	public TextView agreementView; // 协议

	/**
	 * Set only from the chooser result; it is sent as the "model" extra, and ConfirmActivity reads
	 * its ccyNo and ccyNm.
	 */
	public CompanyModel company;

	public String phoneNo; // 手机号码
	public String savedText;

	@Override
	public void initContent() {

		setTitle("快递员注册");
		setLeftVisible(true);

		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
		idEdit = (EditText) findViewById(R.id.et_id);
		nameEdit = (EditText) findViewById(R.id.et_name);
		companyTextView = (TextView) findViewById(R.id.tv_company);
		nextButton = (Button) findViewById(R.id.btn_next_two);

		findViewById(R.id.btn_next_two).setOnClickListener(this);// 下一步
		
		agreementView = (TextView) findViewById(R.id.tv_agreement);
		// ORs the underline flag into the existing paint flags so that any other flags stay set.
		agreementView.getPaint().setFlags(agreementView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
		
		agreeCheckBox.setOnCheckedChangeListener(this);
		
		startDateEdit = (EditText) findViewById(R.id.et_id_time1);
		// Both date fields open a picker on click and are filled by showDatePicker.
		startDateEdit.setOnClickListener(this);
		
		expiryDateEdit = (EditText) findViewById(R.id.et_id_time2);
		expiryDateEdit.setOnClickListener(this);
		
		findViewById(R.id.tv_company).setOnClickListener(this);

		findViewById(R.id.tv_agreement).setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_COMPANY && resultCode == Activity.RESULT_OK) {
			// The chooser returns the selected company as a serializable "model" extra; its name
			// also fills the text view that validation checks.
			this.company = (CompanyModel) data.getSerializableExtra("model");
			companyTextView.setText(company.ccyNm);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.et_id_time1://有效期开始时间
			showDatePicker((EditText) view);
			break;
			
		case R.id.et_id_time2://有效期到期时间
			showDatePicker((EditText) view);
			break;
			
		case R.id.btn_next_two:// 下一步
			
			if (passwordEdit.getText() == null) {
				passwordEdit.setError("请输入密码！");
				passwordEdit.requestFocus();
				return;
			}
			// Exactly six characters are required, no more and no fewer.
			if (passwordEdit.getText().length() != 6) {
				passwordEdit.setError("请输入6位密码！");
				passwordEdit.requestFocus();
				return;
			}
			// Checked after the length test, so a mismatch is reported only once the first
			// password is six characters long.
			if (confirmPasswordEdit.getText() == null || !confirmPasswordEdit.getText().toString().equals(passwordEdit.getText().toString())) {
				confirmPasswordEdit.setError("两次输入密码不相同！");
				confirmPasswordEdit.requestFocus();
				return;
			}
			// Only the length is checked: any 18 characters pass, which is also what
			// ConfirmActivity's masking relies on.
			if (idEdit.getText() == null || idEdit.getText().length() != 18) {
				idEdit.setError("请输入正确的身份证号码！");
				idEdit.requestFocus();
				return;
			}
			
			if (nameEdit.getText().length() == 0) {
				nameEdit.setError("姓名不能为空！");
				nameEdit.requestFocus();
				return;
			}
			// The company text is filled only by the chooser result, so this check requires a
			// company to have been picked.
			if (companyTextView.getText().length() == 0) {
				companyTextView.setError("请选择您所在的快递公司！");
				companyTextView.requestFocus();
				return;
			}
			
			// Only the start date is required; the expiry field is not checked here.
			if (startDateEdit.getText().length() == 0) {
				startDateEdit.setError("请选择身份证有效期开始日期！");
				return;
			}
			if (!agreeCheckBox.isChecked()) {
				showToast("请同意" + agreementView.getText().toString());
				return;
			}
			Intent intent = new Intent();
			intent.setClass(RegisterActivityTwo.this, ConfirmActivity.class);
			intent.putExtra("name", nameEdit.getText().toString()); // 姓名
			intent.putExtra("id", idEdit.getText().toString());// 身份证号
			intent.putExtra("model", company); // 选择的网点
			intent.putExtra("phone2", phoneNo); // 注册手机号
			intent.putExtra("psw", passwordEdit.getText().toString()); // 登录密码
			// Strips the dashes from both dates and joins them with one dash, e.g. 2015-03-01 and
			// 2035-03-01 give "20150301-20350301"; an empty expiry gives "20150301-".
			intent.putExtra("idNoDate", startDateEdit.getText().toString().replace("-", "")+"-"+expiryDateEdit.getText().toString().replace("-", "")); // 身份证日期有效期
			startActivity(intent);
			
			break;
			
		case R.id.tv_agreement: // 协议
			Intent xieyiIntent = new Intent();
			// The agreement page is loaded from the configured server URL and shown in
			// WebViewActivity.
			xieyiIntent.putExtra("_url", AppConfig.serverUrl + "agreement.html");
			xieyiIntent.putExtra("_title", "收件宝快递存取服务协议");
			xieyiIntent.setClass(this, WebViewActivity.class);
			startActivity(xieyiIntent);
			break;
			
		case R.id.tv_company: // 选择网点
			Intent companyIntent = new Intent();
			companyIntent.setClass(RegisterActivityTwo.this, ChooseCompanyActivity.class);
			startActivityForResult(companyIntent, REQUEST_CODE_COMPANY);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_two);
		phoneNo = getIntent().getStringExtra("phoneNo");
	}
	

	@SuppressLint("NewApi")
	public  void showDatePicker(final EditText dateEdit) {
		// Above Honeycomb the dialog uses the holo light theme; the other branch builds the same
		// dialog with the default theme, and both format, title and limit the dates the same way.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			Calendar today = Calendar.getInstance();
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					RegisterActivityTwo.this, DatePickerDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {

						// Each dialog gets its own listener, so the flag limits each opened picker
						// to a single text update.
						public boolean firstCall = true;

						@Override
						public void onDateSet(DatePicker view, int year,
								int month, int day) {
							// 只处理第一次回调
							if (firstCall) {
								firstCall = false;
								StringBuffer sb = new StringBuffer();
								sb.append(year+"-");
								// The month is zero-based, hence the +1; month and day are padded
								// to two digits, e.g. year 2020, month 2 and day 5 give
								// "2020-03-05".
								if (month+1 < 10) {
									sb.append("0"+(month+1));
								}else {
									sb.append(""+(month+1));
								}
								sb.append("-");
								if (day <10) {
									sb.append("0"+day);
								} else {
									sb.append(""+day);
								}
								Logger.verbose("TAG", sb.toString());
								dateEdit.setText(sb.toString());
							}
						}
					}, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
					today.get(Calendar.DAY_OF_MONTH));
			 
			DatePicker datePicker = datePickerDialog.getDatePicker();
			// The start date cannot be later than today, and the expiry date cannot be earlier
			// than today.
			if (dateEdit.getId() == R.id.et_id_time1) {
				datePickerDialog.setTitle("请选择开始日期");
				datePicker.setMaxDate(today.getTimeInMillis());
			}else {
				datePickerDialog.setTitle("请选择到期日期");
				datePicker.setMinDate(today.getTimeInMillis());
			}
			datePickerDialog.show();
    } else {
	Calendar today = Calendar.getInstance();
	DatePickerDialog datePickerDialog = new DatePickerDialog(
			RegisterActivityTwo.this, new DatePickerDialog.OnDateSetListener() {

				public boolean firstCall = true;

				@Override
				public void onDateSet(DatePicker view, int year,
						int month, int day) {
					// 只处理第一次回调
					if (firstCall) {
						firstCall = false;
						StringBuffer sb = new StringBuffer();
						sb.append(year+"-");
						if (month+1 < 10) {
							sb.append("0"+(month+1));
						}else {
							sb.append(""+(month+1));
						}
						sb.append("-");
						if (day <10) {
							sb.append("0"+day);
						} else {
							sb.append(""+day);
						}
						Logger.verbose("TAG", sb.toString());
						dateEdit.setText(sb.toString());
					}
				}
			}, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
			today.get(Calendar.DAY_OF_MONTH));
	 
	DatePicker datePicker = datePickerDialog.getDatePicker();
	if (dateEdit.getId() == R.id.et_id_time1) {
		datePickerDialog .setTitle("请选择开始日期");
		datePicker.setMaxDate(today.getTimeInMillis());
	}else {
		datePickerDialog .setTitle("请选择到期日期");
		datePicker.setMinDate(today.getTimeInMillis());
	}
	datePickerDialog .show();
	}

  }
}
