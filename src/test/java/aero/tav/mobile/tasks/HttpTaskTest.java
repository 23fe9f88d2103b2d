/*
 * Checks that HttpTask.getClearInputStream turns a SOAP response into the bare JSON inside its
 * return element, with the XML entities decoded (&quot; to a quote and &amp; to &).
 */
package aero.tav.mobile.tasks;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;

import aero.tav.mobile.JobTest;

public class HttpTaskTest extends JobTest {

	@Test
	public void clearInputStreamStripsTheSoapEnvelopeAndEntities() {
		InputStream in = HttpTask.getClearInputStream("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:getCurrentFlightListResponse xmlns:ns2=\"http://services.ws.fi.tav.aero\"><return>{&quot;flights&quot;:[],&quot;a&quot;:&quot;B&amp;C&quot;}</return></ns2:getCurrentFlightListResponse></soap:Body></soap:Envelope>");
		// The \\A delimiter makes Scanner return the whole stream as one token, so the assertion
		// compares the complete output.
		assertEquals("{\"flights\":[],\"a\":\"B&C\"}", new Scanner(in).useDelimiter("\\A").next());
	}
}
