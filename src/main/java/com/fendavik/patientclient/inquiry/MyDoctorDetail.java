/*
 * Shows a doctor's name, title, hospital, specialty, introduction and head image, taken from a
 * serializable intent extra, either "doctorInfo" as MyDoctorInfo or "experts" as Experts. onCreate
 * injects the layout and views through xUtils, then initData reads both extras and fills the views
 * from whichever is present. Each text field is set only when its value is non-empty, so empty
 * fields keep the layout's default text.
 */
package com.fendavik.patientclient.inquiry;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.PatientBinder;
import com.fendavik.patientclient.entity.Experts;
import com.fendavik.patientclient.entity.MyDoctorInfo;
import com.fendavik.patientclient.view.CircleImageView;

/**
 * 我的医生详情
 */
@ContentView(R.layout.mydoctor_detail)
public class MyDoctorDetail extends BaseActivity {
	@ViewInject(R.id.myDoctorMessageName)
	private TextView nameView;
	@ViewInject(R.id.myDoctorMessageWorker)
	private TextView titleView;
	@ViewInject(R.id.myDoctorMessageHospital)
	private TextView hospitalView;
	@ViewInject(R.id.myDoctorMessagegoodat)
	private TextView specialtyView;
	@ViewInject(R.id.myDoctorMessageinfoat)
	private TextView introView;
	@ViewInject(R.id.doctorHeadImg)
	private CircleImageView headImage;
	
	private MyDoctorInfo doctorInfo;
	private Experts experts;
	
	/**
	 * Requires doctorInfo to be non-null, which initData checks before calling.
	 */
	public void fillFromDoctorInfo(){
		if(doctorInfo.getDoctorName()!=null&&doctorInfo.getDoctorName().length()>0){
			nameView.setText(doctorInfo.getDoctorName());
		}
		if(doctorInfo.getTechnicalPostName()!=null&&doctorInfo.getTechnicalPostName().length()>0){
			titleView.setText(doctorInfo.getTechnicalPostName());
		}
		if(doctorInfo.getHospitalName()!=null&&doctorInfo.getHospitalName().length()>0){
			hospitalView.setText(doctorInfo.getHospitalName());
		}
		if(doctorInfo.getSpecialty()!=null&&doctorInfo.getSpecialty().length()>0){
			specialtyView.setText(doctorInfo.getSpecialty());
		}
		if(doctorInfo.getIntroduce()!=null&&doctorInfo.getIntroduce().length()>0){
			introView.setText(doctorInfo.getIntroduce());
		}
		// The image is requested without the emptiness check applied to the text fields.
		PatientBinder.loadPatientImage(this, doctorInfo.getPictureURL(), headImage, 2);
	}
	
	/**
	 * Same field-by-field fill as fillFromDoctorInfo, but from the Experts extra; it requires
	 * experts to be non-null.
	 */
	public void fillFromExperts(){
		if(experts.getDoctorName()!=null&&experts.getDoctorName().length()>0){
			nameView.setText(experts.getDoctorName());
		}
		if(experts.getTechnicalPostName()!=null&&experts.getTechnicalPostName().length()>0){
			titleView.setText(experts.getTechnicalPostName());
		}
		if(experts.getHospitalName()!=null&&experts.getHospitalName().length()>0){
			hospitalView.setText(experts.getHospitalName());
		}
		if(experts.getSpecialty()!=null&&experts.getSpecialty().length()>0){
			specialtyView.setText(experts.getSpecialty());
		}
		if(experts.getIntroduce()!=null&&experts.getIntroduce().length()>0){
			introView.setText(experts.getIntroduce());
		}
		PatientBinder.loadPatientImage(this, experts.getPictureURL(), headImage, 2);
	}
	
	public void initData(){
		doctorInfo=(MyDoctorInfo) this.getIntent().getSerializableExtra("doctorInfo");
		experts=(Experts) this.getIntent().getSerializableExtra("experts");
		if(doctorInfo!=null){
			fillFromDoctorInfo();
		}
		// When both extras are present, the experts values are written second and replace any
		// non-empty doctorInfo values.
		if(experts!=null){
			fillFromExperts();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields; initData must run after it or every view field would still
		// be null.
		ViewUtils.inject(this);
		setTopTitle("医生信息");
		initData();
	}
}
