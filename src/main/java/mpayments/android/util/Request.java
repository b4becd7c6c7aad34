package mpayments.android.util;

import java.io.IOException;

/**
 * An HTTP request to the billing server. Method 1 is GET, with the parameters in the query string;
 * method 2 is POST, with the parameters as a form body.
 */
public interface Request {

	public void addParameter(String name, String value);

	public void addHeader(String name, String value);

	public void setUrl(String url);

	public void setMethod(int method);

	/**
	 * Sends the request and returns the body of a 200 answer, or null for any other answer.
	 */
	public String execute() throws IOException;

	/**
	 * Sends the request with the given method; getResponse() then returns the body.
	 */
	public void execute(int method) throws IOException;

	/**
	 * Returns the body received by execute(int).
	 */
	public String getResponse();
}
