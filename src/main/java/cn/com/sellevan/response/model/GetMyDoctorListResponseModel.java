package cn.com.sellevan.response.model;

/** one of the user's doctors: the same fields as a doctor of the full list */
public class GetMyDoctorListResponseModel extends GetAllDoctorListResponseModel {

	private static final long serialVersionUID = 1L;
}
