/*
 * Evaluates XPath expressions against DOM nodes through Xalan's XPathAPI and pulls text out of the
 * matches with XMLUtil.getValue. Both executeXPath overloads feed getVal and the test methods. The
 * two-argument overload supplies the shared static resolver. Each test parses a sample string with
 * XMLUtil.getDocument, runs a path, and prints each match with XmlHelper.write and p. main runs
 * test3.
 */
package com.obbenor.component.common.util;

import java.io.StringWriter;

import javax.xml.transform.TransformerException;

import org.apache.xml.utils.PrefixResolver;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathHelper {

    /**
     * Private and never assigned in this class, so it stays null and the two-argument executeXPath
     * always passes null as the resolver.
     */
    private static PrefixResolver defaultResovler = null;


    /**
     * executeXPath evaluates and returns the result
     * @param xpath to be evaluated
     * @param target is the node containing the source xml
     * @param resolver is the prefix resolver
     * @returns XObject
     */
    public static XObject executeXPath(String xpath, Node target, PrefixResolver resolver) throws TransformerException {
        // The target is the context node, so a relative path is resolved from it; test3 relies on
        // this to read "manager" under each aclEntry.
        XObject xobject = XPathAPI.eval(target, xpath, resolver);
        return xobject;
    }
    
    /**
     * executeXPath evaluates and returns the result using a default resolver.
     * @param xpath to be evaluated
     * @param target is the node containing the source xml
     * @returns XObject
     */
    public static XObject executeXPath(String xpath, Node target) throws TransformerException {
        XObject xobject = executeXPath(xpath, target, defaultResovler);
        return xobject;
    }

    /**
     * Evaluates the xpath against the target node and returns the trimmed
     * text value of the first matching node, or null if nothing matches.
     */
    public static String getVal(String xpath, Node target) throws TransformerException
    {
        String result = null;
        XObject list = executeXPath(xpath, target);
    
        // Only the first match is used, and only its first child: for "<rule><ruleId> rule01
        // </ruleId></rule>" with "/rule/ruleId" that child is the text node, giving "rule01".
        NodeList nodeList = list.nodelist();
        Node node = null;
        if (null != nodeList && nodeList.getLength() > 0) {
                //EXTRACT THE NODE VALUE
                node = nodeList.item(0).getFirstChild();
                // XMLUtil.getValue returns null when the first child is missing or is not a Text
                // node, for example an element child, so such matches yield null rather than a
                // value.
                String value = XMLUtil.getValue(node);
                result = (null == value) ? null : value.trim();
        }
        // Stays null when the path matches nothing.
        return result;
    }

    /**
     * Unlike the other tests this is an instance method; it prints "val=rule01" for the sample
     * document.
     */
    public void test1() {
        try {
            String xml = "<rule><ruleId>rule01</ruleId></rule>";
            Document configuration = XMLUtil.getDocument(xml);
            String RULE_ID = "/rule/ruleId";

            XObject list = executeXPath(RULE_ID, configuration);

            NodeList nodeList = list.nodelist();
            Node node = null;
            String val = null;
            if (null != nodeList) {
                //EXTRACT THE NODE VALUE
                node = nodeList.item(0).getFirstChild();
                val = XMLUtil.getValue(node).trim();

                p("val=" + val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void test2() {
        try {
            String xml = "<rule><ruleId>rule01</ruleId><ruleId>rule02</ruleId></rule>";
            Document configuration = XMLUtil.getDocument(xml);
            String RULE_ID = "/rule/ruleId";

            XObject list = executeXPath(RULE_ID, configuration);

            NodeList nodeList = list.nodelist();
            Node node = null;
            // The sample holds two ruleId elements, so this prints "size=2" and the loop then
            // prints each node's markup followed by val(0)=rule01 and val(1)=rule02.
            p("size=" + nodeList.getLength());
            for (int x = 0; x < nodeList.getLength(); x++) {
                node = nodeList.item(x);

                StringWriter writer = new StringWriter();

                // A failure to serialize is printed and swallowed here, so the value for that node
                // is still extracted.
                try {
                    XmlHelper.write(writer, node);
                    System.out.println("Node(" + x + ") = " + writer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String val = null;
                val = XMLUtil.getValue(node.getFirstChild()).trim();
                p("val(" + x + ")=" + val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void test3() {
        try {
            String xml =
                "<service><aclEntry><manager>exampleuser1</manager><community>public</community></aclEntry><aclEntry><manager>exampleuser2</manager><community>public1</community></aclEntry></service>";
            Document configuration = XMLUtil.getDocument(xml);
            String ACL_ENTRY = "/service/aclEntry";

            XObject list = executeXPath(ACL_ENTRY, configuration);

            NodeList nodeList = list.nodelist();
            Node node = null;
            p("size=" + nodeList.getLength());
            for (int x = 0; x < nodeList.getLength(); x++) {
                node = nodeList.item(x);

                StringWriter writer = new StringWriter();

                try {
                    XmlHelper.write(writer, node);
                    System.out.println("Node(" + x + ") = " + writer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String MANAGER = "manager";
                String COMUNITY = "community";
                String ACCESS = "access";
                String HOST = "host";
                String TRAP_PORT = "trapPort";

                // Evaluated against the current aclEntry rather than the document, so each pass
                // sees only its own manager: exampleuser1, then exampleuser2.
                XObject list1 = executeXPath("manager", node);
                NodeList list2 = list1.nodelist();
                String val2 = null;
                Node node2 = list2.item(0).getFirstChild();
                val2 = XMLUtil.getValue(node2);
                p("val=" + val2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the node with XmlHelper.write and prints it; errors go to the stack trace instead
     * of the caller.
     */
    public static void dumpNode(Node node) {
        StringWriter writer = new StringWriter();

        try {
            XmlHelper.write(writer, node);
            System.out.println("\nContents of Node :\n" + writer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dumpNode(NodeList node) {
        StringWriter writer = new StringWriter();

        try {
            // Every node is written into the same writer, so the printed text is all the nodes'
            // markup joined together after a single "Node  = " label.
            for (int i = 0; i < node.getLength(); i++) {
                XmlHelper.write(writer, node.item(i));
            }
            System.out.println("Node  = " + writer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only test3.
     */
    public static void main(String[] args) {
        test3();
    }

    /**
     * Prints its argument to standard output.
     */
    public static void p(String s) {
        System.out.println(s);
    }
}
