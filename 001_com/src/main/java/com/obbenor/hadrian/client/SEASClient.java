package com.obbenor.hadrian.client;

import com.obbenor.hadrian.api.remoteproxy.HadrianServer;
import com.obbenor.hadrian.common.net.ConnectParams;
import com.obbenor.hadrian.common.net.SslInfo;

/**
 * Wraps one HadrianServer connection. Each call sends one XML request and waits for its single
 * response.
 */
public class SEASClient
{
        private HadrianServer server = new HadrianServer(); 
        private ConnectParams params  = new ConnectParams();

        /**
         * Both fields start as "" so that toString and callers such as getMsgID().endsWith can
         * rely on non-null values.
         */
        public class Message
        {
            private String msgID = "";
            private String msgText = "";

            public Message() { }

            public Message( String msgID, String msgText )
            {
                this.msgID = msgID;
                this.msgText = msgText;
            }

            public String getMsgID()
            {
                return msgID;
            }

            public String getMsgText()
            {
                return msgText;
            }

            /**
             * Never returns null. Returns "" when both the ID and the text are empty, and the text
             * alone when it already contains the ID.
             */
            public String toString()
            {
            	String string = "";
                if ( (msgID.length() > 0) && (msgText.length() > 0) )
                {
                    // Don't prefix msgText with msgID since msgText already 
                    // contains msgID.
                    if (msgText.indexOf(msgID) >= 0) {
                        string = msgText;
                    } else {
                        string = msgID + ": " + msgText;
                    }
                }
                else if ( (msgID.length() > 0) && (msgText.length() == 0) )
                {
                    string = msgID;
                }
                else if ( (msgID.length() == 0) && (msgText.length() > 0) )
                {
                    string = msgText;
                }

                return string;
            }

            /**
             * Parse the XML response message into a Message object.
             * @param response Response message sent by SEAS.
             */
            public void parse( String response )
            {
            	int start = response.indexOf( "<msgId>" );
            	if( start >= 0 )
            	{
            		start += 7;
            		int end = response.indexOf( "</msgId>", start );
            		if( end > 0 )
            			this.msgID = response.substring( start, end ).trim();
            	}

            	start = response.indexOf( "<msgText>" );
            	if( start >= 0 )
            	{
            		start += 9;
            		int end = response.indexOf( "</msgText>", start );
            		if( end > 0 )
            			this.msgText = response.substring( start, end ).trim();
            	}
            }
        }

        /**
         *  Use this constructor in non-secure environments.
         *  @param serverHost String. EAS host machine.
         *  @param serverPort int. EAS port number.
         */
        public SEASClient( String serverHost, int serverPort )
        {
        	params.setHost(serverHost);
        	params.setPort(serverPort);
        }

        /**
         *  Use this constructor when setting up a secure connection to the EAS.
         *  @param serverHost String. EAS host machine.
         *  @param serverPort int. EAS secure port number.
         *  @param si SslInfo. SSL settings for the secure connection.
         */
        public SEASClient( String serverHost, int serverPort, SslInfo si )
        {
        	params.setHost(serverHost);
        	params.setPort(serverPort);
        	params.setSslInfo(si);
        }

        /**
         *  Connect to EAS.
         */
        public void connect() throws Exception
        {
        	server.connect(params);
        }

        /**
         *  Authenticate user ID and password.
         *  @param userid String. System administrator user ID.
         *  @param password String. System administrator password.
         *  @return Message. Response from EAS.
         */
        public Message authenticate( String userid, String password )
        throws Exception
        {
            String request = getAuthRequest( userid, password );

            // Blocks until the server answers. The raw reply is parsed into msgID and msgText
            // only.
            String response = sendRequestReceiveResponse( request );
            Message msg = new Message();
            msg.parse( response );

            return msg;
        }

        /**
         *  Send EA shutdown command to EA.
         *  @param passphrase String. Passphrase.
         *  @return Message. Response from EAS.
         */
        public Message shutdown( String passphrase )
            throws Exception
        {
            String request = getShutdownRequest( passphrase );

            String response = sendRequestReceiveResponse( request );
            Message msg = new Message();
            msg.parse( response );

            return msg;
        }

        /**
         *  Send an XML request to the EA.
         *  @param xmlRequest String. XML encoded request.
         *  @return String. XML encoded response to the request.
         */
        public String sendRequestReceiveResponse( String xmlRequest )
            throws Exception
        {
        	server.sendRequest(xmlRequest);
        	return server.receiveResponse();
        }

        /**
         *  Close the connection to the EA.
         */
        public void disconnect()
        {
            server.disconnect();
        }

        /**
         *  Return the XML representation of the authentication request.
         *  @return String. XML encoded authentication request.
         */
        private String getAuthRequest( String userId, String password )
        {
            // The user id and password are XML-escaped before being placed into the XML.
            return new StringBuilder()
                    .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                    .append("<idmbDoc version=\"1.1\">\n")
                    .append("<systemRequest> \n")
                    .append("<operation>authenticate</operation> \n")
                    .append("<authInfo>\n")
                    .append("<password>").append(escapeXml(password)).append("</password> \n")
                    .append("<userid>").append(escapeXml(userId)).append("</userid> \n")
                    .append("</authInfo> \n")
                    .append("</systemRequest>\n")
                    .append("</idmbDoc>\n")
                    .toString();
        }

        private static String escapeXml( String value )
        {
            if ( value == null )
                return null;
            return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&apos;");
        }

        /**
         *  Return the XML representation of the shutdown request.
         *  @param passphrase String. Passphrase.
         *  @return String. XML encoded shutdown request.
         */
    private String getShutdownRequest(String passphrase) {
        // The passphrase goes inside a CDATA section. Unlike the authentication request, this one
        // has no XML declaration or newlines.
        return new StringBuilder().append("<idmbDoc version=\"1.1\">").append("<systemRequest>")
                .append("<operation>shutdown</operation>")
                .append("<passphrase><![CDATA[").append(String.valueOf(passphrase).replace("]]>", "]]]]>&gt;<![CDATA[")).append("]]></passphrase>")
                .append("</systemRequest></idmbDoc>").toString();
    }
}
