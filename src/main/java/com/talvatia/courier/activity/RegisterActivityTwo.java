/*
 * Second courier registration screen. It collects a six-digit password and its confirmation, an
 * 18-character ID number, a name, a courier company and the ID validity range, then hands them to
 * ConfirmActivity. The phone number arrives as the "phoneNo" extra from the previous step and is
 * forwarded unchanged as "phone2". The company is chosen in ChooseCompanyActivity and comes back
 * through onActivityResult under request code 10. The next button stays disabled until the
 * agreement checkbox is ticked, and each validity field opens a date picker that writes yyyy-MM-dd
 * text.
 */
package com.talvatia.courier.activity;

import android.annotation.SuppressLint;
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
import app.config.AppConfig;
import app.util.DateUtils;
import app.util.Logger;
import com.talvatia.courier.model.CompanyModel;

import java.util.Calendar;

public class RegisterActivityTwo extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private EditText nameEdit;
	private EditText idNoEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private EditText idValidFromEdit;
	private EditText idValidToEdit;
	private TextView agreementView;
	private TextView companyView;
	private CheckBox agreeCheckBox;
	private Button nextButton;

	/**
	 * Set only by a successful result from the company chooser, so it stays null until then; it is
	 * passed on to ConfirmActivity as "model".
	 */
	private CompanyModel company;

	private String phoneNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_two);
		// nextButton must already have been assigned by initContent when this line runs; disabling
		// it here leaves the agreement checkbox as the only way to enable it.
		nextButton.setEnabled(false);
		phoneNo = this.getIntent().getStringExtra("phoneNo");
	}

	@Override
	public void initContent() {
		setTitle("快递员注册");
		setLeftVisible(true);
		leftButton.setText("返回");
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
		idNoEdit = (EditText) findViewById(R.id.et_id);
		nameEdit = (EditText) findViewById(R.id.et_name);
		companyView = (TextView) findViewById(R.id.tv_company);
		nextButton = (Button) findViewById(R.id.btn_next_two);
		findViewById(R.id.btn_next_two).setOnClickListener(this);
		// 添加下划线
		agreementView = (TextView) findViewById(R.id.tv_agreement);
		// The underline bit is ORed into the existing paint flags, so any other text flags set by
		// the layout are kept.
		agreementView.getPaint().setFlags(agreementView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		agreeCheckBox.setOnCheckedChangeListener(this);
		idValidFromEdit = (EditText) findViewById(R.id.et_id_time1);
		idValidFromEdit.setOnClickListener(this);

		idValidToEdit = (EditText) findViewById(R.id.et_id_time2);
		idValidToEdit.setOnClickListener(this);

		// Both validity fields start with the same formatted value, so the end-not-before-start
		// check passes until the user changes one of them.
		idValidFromEdit.setText(DateUtils.formatDate(null));
		idValidToEdit.setText(DateUtils.formatDate(null));
		findViewById(R.id.tv_company).setOnClickListener(this);
		findViewById(R.id.tv_agreement).setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 10 is the one used when the company view is clicked. A cancelled choice
		// leaves the previous company and its text in place.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			company = (CompanyModel) intent.getSerializableExtra("model");
			companyView.setText(company.ccyNm);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_company:
			intent = new Intent();
			intent.setClass(RegisterActivityTwo.this,
					ChooseCompanyActivity.class);
			startActivityForResult(intent, 10);
			break;

		// The checks run in a fixed order and stop at the first failure, which gets an error
		// message and focus. The next screen is started only when every check passes.
		case R.id.btn_next_two:
			// 校验密码
			if (passwordEdit.getText() == null
					|| passwordEdit.getText().length() != 6) {
				passwordEdit.setError("密码输入错误！");
				passwordEdit.requestFocus();
				return;
			}
			// 校验确认密码
			if (confirmPasswordEdit.getText() == null
					|| !confirmPasswordEdit.getText().toString()
							.equals(passwordEdit.getText().toString())) {
				confirmPasswordEdit.setError("两次输入密码不相同！");
				confirmPasswordEdit.requestFocus();
				return;
			}
			// 校验身份证
			if (idNoEdit.getText() == null
					|| idNoEdit.getText().length() != 18) {
				idNoEdit.setError("请输入正确的身份证号码！");
				idNoEdit.requestFocus();
				return;
			}

			// 校验姓名
			if (nameEdit.getText().length() == 0) {
				nameEdit.setError("姓名不能为空！");
				nameEdit.requestFocus();
				return;
			}

			// The company is checked through the view's text, which only the chooser result fills.
			if (companyView.getText().length() == 0) {
				companyView.setError("请选择您所在的快递公司！");
				companyView.requestFocus();
				return;
			}
			// 校验身份证有效期
			if (idValidToEdit.getText().toString().replace("-", "")
					.compareTo(idValidFromEdit.getText().toString()
							.replace("-", "")) < 0) {
				idValidToEdit.setError("有效期结束日期不能早于开始日期！");
				idValidToEdit.requestFocus();
				return;
			}
			intent = new Intent();
			intent.setClass(this, ConfirmActivity.class);
			intent.putExtra("name", nameEdit.getText().toString());
			intent.putExtra("id", idNoEdit.getText().toString());
			intent.putExtra("model", company);
			intent.putExtra("phone2", phoneNo);
			intent.putExtra("psw", passwordEdit.getText().toString());
			// Sent as the two dash-free dates joined by a single dash, with the start date first.
			intent.putExtra(
					"idNoDate",
					idValidFromEdit.getText().toString().replace("-", "")
							+ "-"
							+ idValidToEdit.getText().toString()
									.replace("-", ""));
			startActivity(intent);
			break;

		case R.id.tv_agreement:
			intent = new Intent();
			intent.putExtra("_url", AppConfig.BASE_URL
					+ "/jsp/agreement.html");
			intent.setClass(RegisterActivityTwo.this, WebViewActivity.class);
			startActivity(intent);
			break;

		case R.id.et_id_time1:
		case R.id.et_id_time2:
			showDatePicker((EditText) v);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the checkbox itself rather than the isChecked argument. This listener is
		// registered only on agreeCheckBox, so both give the same state.
		if (agreeCheckBox.isChecked()) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	/**
	 * Opens a date picker set to today and writes the chosen date into dateEdit as yyyy-MM-dd.
	 */
	@SuppressLint("NewApi")
	public void showDatePicker(final EditText dateEdit) {

		// Above Honeycomb the dialog is built with the holo light theme; otherwise it uses the
		// default constructor. Both branches start on today's date and write the same format.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			Calendar calendar = Calendar.getInstance();
			final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					DatePickerDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {
						// Only the first onDateSet call for this dialog writes into the field; any
						// later call on the same listener is ignored.
						boolean dateSetPending = true;

						@Override
						public void onDateSet(DatePicker view, int year,
								int month, int day) {
							if (dateSetPending) {
								dateSetPending = false;
								StringBuffer buffer = new StringBuffer();

								buffer.append(year + "-");

								// DatePicker months are zero-based, so one is added, and single
								// digits are zero-padded: month index 8 becomes "09", and day 7
								// becomes "07".
								if (month + 1 < 10) {
									buffer.append("0" + (month + 1));
								} else {
									buffer.append("" + (month + 1));
								}

								buffer.append("-");

								if (day < 10) {
									buffer.append("0" + day);
								} else {
									buffer.append("" + day);
								}
								Logger.debug("TAG", buffer.toString());
								dateEdit.setText(buffer.toString());

							}
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.getDatePicker();
			// Both fields get the same title.
			if (dateEdit.getId() == R.id.et_id_time1) {
				datePickerDialog.setTitle("请选择日期");
			} else {
				datePickerDialog.setTitle("请选择日期");
			}
			datePickerDialog.show();
		} else {
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						boolean dateSetPending = true;

						@Override
						public void onDateSet(DatePicker view, int year,
								int month, int day) {
							if (dateSetPending) {
								dateSetPending = false;
								StringBuffer buffer = new StringBuffer();

								buffer.append(year + "-");

								if (month + 1 < 10) {
									buffer.append("0" + (month + 1));
								} else {
									buffer.append("" + (month + 1));
								}

								buffer.append("-");

								if (day < 10) {
									buffer.append("0" + day);
								} else {
									buffer.append("" + day);
								}
								Logger.debug("TAG", buffer.toString());
								dateEdit.setText(buffer.toString());

							}
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			if (dateEdit.getId() == R.id.et_id_time2) {
				datePickerDialog.setTitle("请选择日期");
			} else {
				datePickerDialog.setTitle("请选择日期");
			}
			datePickerDialog.show();
		}
	}
}
