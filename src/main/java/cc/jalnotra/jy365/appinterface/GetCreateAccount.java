/*
 * Sends one registration (MobileNo, PWD and SmgCode) to the server's CreateAccount call and
 * returns its plain-text answer, blocking the calling thread until the answer arrives.
 */
package cc.jalnotra.jy365.appinterface;

public class GetCreateAccount {
	private String MobileNo;

	private String PWD;

	private String SmgCode;

	public GetCreateAccount(String MobileNo, String PWD, String SmgCode) {
		this.MobileNo = MobileNo;
		this.PWD = PWD;
		this.SmgCode = SmgCode;
	}

	// the server's answer, or "failed" when it can't be reached
	public String connect() {
		String result = ServerApi.get("CreateAccount", "MobileNo", MobileNo,
				"PWD", PWD, "SmgCode", SmgCode);
		return result == null ? "failed" : result;
	}
}
