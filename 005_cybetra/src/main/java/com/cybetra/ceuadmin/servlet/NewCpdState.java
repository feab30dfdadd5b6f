package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.CpdFtpBean;
import com.cybetra.ceuadmin.beans.CpdHttpBean;
import com.cybetra.ceuadmin.beans.CpdSSHFtpBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This State is responsible for loading the new cpd page
 *
 */
public class NewCpdState extends CommonState {

	
	/**
	 * Method doIt
	 * 
	 * @param javax.servlet.http.HttpServletRequest req
	 * @param javax.servlet.http.HttpServletResponse resp
	 * @return java.lang.String
	 */
	public String doIt(javax.servlet.http.HttpServletRequest req,javax.servlet.http.HttpServletResponse resp) {


                session = req.getSession(true);

		// delete old old response bean
		session.removeAttribute("responsebean");
		// Only Next runs doOps, and Cancel sets CPDList.jsp in getButtonValue. With neither
		// button, page stays as it was, and a null page leads to the 512 error page, as does an
		// exception.
		try{
			String sel = getButtonValue(req);
			if (sel!=null && sel.equals("next")) {
				doOps(req);
			}
		}

		catch (Exception e) {
			// Error object of some kind
			// set Error in code so we redirect to Error page
			AdminLogger.log("NewCpdState - doIt " + e, 1);
			setErrorResponse("512", "newCpd");
			return "error_page.jsp";
		}
	catch (Throwable t) {
			// Error object of some kind
			// set Error in code so we redirect to Error page
			if (page == null){
		            setErrorResponse("512", "newCpd");	
				return "error_page.jsp";
			}
			return page;
		}
		
		if (page == null){
			// Unknown error
	        setErrorResponse("512", "newCpd");
			return "error_page.jsp";
		}
		return page;
	}

	/**
	 * Method doOps
	 * 
	 * @param javax.servlet.http.HttpServletRequest req
	 */
	private void doOps(javax.servlet.http.HttpServletRequest req) {

		AdminLogger.log("NewCpdState - doOps ",1);
		String fileName = req.getParameter("cpdFileName");
		String protocol = req.getParameter("protocol");
		

		// An empty name is refused with 513.
		if (fileName.length() <= 0){
			setErrorResponse("513"); //Name cannot be blank!!!
			page = "newCpd.jsp";
			return;
		}
		// A space anywhere after the first character is refused with 660, except for HTTP and
		// WEBDAV.
		if (fileName.indexOf(" ")>0 && !protocol.equals("HTTP") && !protocol.equals("WEBDAV")){
			setErrorResponse("660"); //Enter a valid file Name
			page = "newCpd.jsp";
			return;
		}

		CollectionBean cbean = null;
		CpdFtpBean bean = null;
		CpdSSHFtpBean sshbean = null;
		CpdHttpBean hbean = null;

		// SSHFTP is matched ignoring case, but other protocols must match exactly. For example,
		// "ftp" matches nothing and leaves page unchanged.
		if (protocol.equalsIgnoreCase("SSHFTP")) {
			sshbean = new CpdSSHFtpBean();
			sshbean.setHdrFileName(fileName);
			sshbean.setHdrOperation("create");

            setStatus("Communication-> SSH FTP");
			page = "CPDSSHFtp.jsp";
			sshbean.internalSetBinDir(AdminServlet.platform);
			session.setAttribute("cpdsshftpbean", sshbean);
		}

		else if (protocol.equals("FTP")) {
			bean = new CpdFtpBean();
			bean.setHdrFileName(fileName);
			bean.setHdrOperation("create");
            
			page = "CPDFtp.jsp";
			bean.internalSetBinDir(AdminServlet.platform);
			bean.internalSetSpdDir(getSpdDir());
			session.setAttribute("cpdftpbean", bean);
		}
        else if (protocol.equals("WEBDAV") || protocol.equals("HTTP")) {
			cbean = new CollectionBean();
			cbean.setHdrFileName(fileName);
			// HTTP and WEBDAV use operation new, while the other protocols use create.
			cbean.setHdrOperation("new"); // set to new

			hbean = new CpdHttpBean();

			hbean.setHdrOperation("new");

			if(protocol.equals("HTTP")){
                setStatus("Communication-> HTTP");
				// Only HTTP marks the bean as AS2. WEBDAV uses the same page without the flag.
				hbean.internalSetIsAS2(true);
			}
            else{
                setStatus("Communication-> WEBDAV");

            }
			page = "CPDHttp.jsp";

			// set into bean.

			session.setAttribute("cpdhttpbean", hbean);

		}
		else if (protocol.equals("Async")) {
			// Async and Bisync create only a collection bean, which is stored at the end.
			cbean = new CollectionBean();
			cbean.setHdrFileName(fileName);
			cbean.setHdrOperation("create");

            setStatus("Communication-> Async");
			page = "CPDAsyncSeq.jsp";

		}
		else if (protocol.equals("Bisync Cleo")) {
			cbean = new CollectionBean();
			cbean.setHdrFileName(fileName);
			cbean.setHdrOperation("create");
            
            setStatus("Communication-> Bisync Cleo");
			page = "CPDCleoBisyncSeq.jsp";

		}
		else if (protocol.equals("Bisync ARTIC")) {
			cbean = new CollectionBean();
			cbean.setHdrFileName(fileName);
			cbean.setHdrOperation("create");
            
            setStatus("Communication-> Bisync Artic");
			page = "CPDArticBisyncSeq.jsp";

		}
		// collectionbean is stored for HTTP, WEBDAV, Async and Bisync. An unknown protocol stores
		// no bean.
		if(cbean != null)
			session.setAttribute("collectionbean", cbean);
		if(bean != null)
			session.setAttribute("cpdftpbean", bean);
		if(sshbean != null)
			session.setAttribute("cpdsshftpbean", sshbean);

		AdminLogger.log("NewCpdState - about to load: " + page,1);

		
		
	}

	/**
	 * Method getButtonValue
	 * 
	 * @param javax.servlet.http.HttpServletRequest req
	 * @return java.lang.String
	 */
	private String getButtonValue(javax.servlet.http.HttpServletRequest req) {

		String Next = req.getParameter("next");
		String Cancel =  req.getParameter("cancel");

		// Cancel is checked first, so it wins when both buttons are posted.
		if(Cancel != null && Cancel.length() > 0) {
			page = "CPDList.jsp";
			return "cancel";
		}

		if(Next != null && Next.length() > 0)
			return "next";
		
		return null;
	}

	
}
