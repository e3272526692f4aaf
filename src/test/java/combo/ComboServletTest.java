/*
 * Tests the /combo servlet end to end through mock requests. Setup drops the combo database first,
 * so the servlet's init runs with no database present, then reads the comma-separated word file
 * into a sorted set. Each test calls get to send a GET and parse the XML reply, and options to
 * check the option elements and collect their texts. The tests then compare those sets with the
 * file's words.
 */
package combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ComboServletTest {
	private static ComboServlet servlet = new ComboServlet();
	/**
	 * Filled once in setup from the file split on commas; as a TreeSet it drops duplicate words.
	 */
	private static Set words = new TreeSet();

	@BeforeClass
	public static void startOnDroppedDatabase() throws Exception {
		Statement stmt = Connect.getConnection().createStatement();
		stmt.execute("DROP DATABASE IF EXISTS combo");
		Connect.closeConnection();
		// GenericServlet.init(ServletConfig) stores the config and then calls the no-argument
		// init, which creates and fills the tables.
		servlet.init(new MockServletConfig());
		byte[] file = Files.readAllBytes(Paths.get("src/main/resources/100000words.txt"));
		words.addAll(Arrays.asList(new String(file, StandardCharsets.UTF_8).split(",")));
	}

	private static Element get(String mask, String pos) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/combo");
		request.setParameter("mask", mask);
		if (pos != null) request.setParameter("pos", pos);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// service sends the GET to doGet, which writes the XML and sets the content type checked
		// below.
		servlet.service(request, response);
		assertEquals("text/xml;charset=UTF-8", response.getContentType());
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(response.getContentAsByteArray())).getDocumentElement();
	}

	private static Set options(Element root) {
		Set found = new TreeSet();
		// Starting from the empty string, the first comparison always passes, because an empty
		// string sorts before every text.
		String last = "";
		NodeList list = root.getElementsByTagName("option");
		for (int i = 0; i < list.getLength(); i++) {
			Element option = (Element) list.item(i);
			assertTrue(option.getAttribute("value").matches("\\d+"));
			// Each option text must not sort before the one before it, so the reply has to arrive
			// in ascending order.
			assertTrue(last.compareTo(option.getTextContent()) <= 0);
			last = option.getTextContent();
			found.add(last);
		}
		return found;
	}

	@Test
	public void prefixReturnsTheFileWordsThatStartWithIt() throws Exception {
		Element root = get("ba", "0");
		assertEquals("complete", root.getTagName());
		assertFalse(root.hasAttribute("add"));
		Set expected = new TreeSet();
		for (Object w : words) {
			if (((String) w).startsWith("ba")) expected.add(w);
		}
		assertEquals(expected, options(root));
	}

	@Test
	public void pagesOfOneHundredHoldEveryWordOfTheFile() throws Exception {
		Set first = options(get("", "0"));
		Element second = get("", "100");
		// The page at pos 100 carries add="true", while the page at pos 0 does not.
		assertEquals("true", second.getAttribute("add"));
		assertEquals(100, first.size());
		first.addAll(options(second));
		// Pages at pos 0 and pos 100 together must equal every distinct word of the file.
		assertEquals(words, first);
	}

	@Test
	public void nonDigitOrMissingPosAnswersAnEmptyAddedList() throws Exception {
		// A pos with non-digits and a missing pos must both give an empty root with add="true".
		for (String pos : new String[] {"1;drop", null}) {
			Element root = get("ba", pos);
			assertEquals("true", root.getAttribute("add"));
			assertEquals(0, root.getChildNodes().getLength());
		}
	}

	@Test
	public void concurrentRequestsAllGetTheirWords() throws Exception {
		// The expected set is taken from one serial request; 80 copies then run on 8 threads.
		Set expected = options(get("ba", "0"));
		List requests = new ArrayList();
		for (int k = 0; k < 80; k++) {
			requests.add(new Callable() {
				public Object call() throws Exception {
					return options(get("ba", "0"));
				}
			});
		}
		ExecutorService pool = Executors.newFixedThreadPool(8);
		// invokeAll waits for every task, and get rethrows any failed assertion wrapped in an
		// ExecutionException.
		for (Object answer : pool.invokeAll(requests)) {
			assertEquals(expected, ((Future) answer).get());
		}
		pool.shutdown();
	}
}
