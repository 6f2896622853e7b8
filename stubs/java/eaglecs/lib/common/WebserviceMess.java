// Stand-in for the maker's library eaglecs.lib (WebserviceMess): a request/answer passed between
// screens and their AsyncTask controllers.
package eaglecs.lib.common;

public class WebserviceMess {
	private int messId;
	private Object data;
	private int errorCode;

	public int getMessId() {
		return messId;
	}

	public void setMessId(int messId) {
		this.messId = messId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
