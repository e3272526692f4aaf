/*
 * The start of the web app: on load it creates and fills the word table, and each GET at /combo
 * answers with the XML that XmlGenerator leaves in the request attribute xml.
 */
package combo;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/combo", loadOnStartup = 1)
public class ComboServlet extends HttpServlet {

	@Override
	public void init(){
		DataBase.createTreeDbIfNotExists();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		new XmlGenerator().createXML(request, response);
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write((String) request.getAttribute("xml"));
	}
}
