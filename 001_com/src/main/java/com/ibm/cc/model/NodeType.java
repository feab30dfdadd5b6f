package com.ibm.cc.model;

import com.obbenor.scc.agent.NodeTypesCatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A kind of server; its id is the node type number of NodeTypesCatalog. */
public class NodeType extends com.ibm.cc.model.generated.NodeType {

	/** Code of the node type that stands for servers of a type not known here. */
	private static final String UNKNOWN_CODE = "UNKNOWN";

	public NodeType() {
	}

	public static List<Integer> getSystemNodeTypeIds() {
		return Arrays.asList(NodeTypesCatalog.CC, NodeTypesCatalog.COGNOS, NodeTypesCatalog.CONTROL_CENTER_EVENT_REPOSITORY,
				NodeTypesCatalog.CONTROL_CENTER_WEB_CLIENT);
	}

	public static List<Integer> getLegacyNodeTypeIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (int id : NodeTypesCatalog.nodeTypeIds) {
			if (NodeTypesCatalog.isLegacy(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	public static boolean isOSANodeType(int typeId) {
		return NodeTypesCatalog.isOSA(typeId);
	}

	public static boolean isOSANodeType(String typeId) {
		return typeId != null && isOSANodeType(Integer.parseInt(typeId.trim()));
	}

	public static boolean isB2BiNodeType(int typeId) {
		return typeId == NodeTypesCatalog.GIS;
	}

	public static boolean isB2BiNodeType(String typeId) {
		return typeId != null && isB2BiNodeType(Integer.parseInt(typeId.trim()));
	}

	public boolean isSystemNode() {
		return NodeTypesCatalog.isSystem(getId());
	}

	public static NodeType getByNodeTypeCode(String code) {
		List<NodeType> types = select().where(CODE.isEqualTo(code)).execute();
		return types.isEmpty() ? null : types.get(0);
	}

	/** The node type for servers of an unknown type, added when it is missing. */
	public static NodeType getUnknownNodeType() {
		checkUnknownNodeType();
		return getByNodeTypeCode(UNKNOWN_CODE);
	}

	public static void checkUnknownNodeType() {
		if (getByNodeTypeCode(UNKNOWN_CODE) == null) {
			NodeType type = newInstance();
			type.setCode(UNKNOWN_CODE);
			type.setDescription("Unknown");
			type.commit();
		}
	}

	/** Adds or updates the node type that an imported XML document (id, code, description elements) describes. */
	public static NodeType createNodeTypeFromImportedXml(String xml) throws Exception {
		javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		factory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		org.w3c.dom.Element root = factory.newDocumentBuilder()
				.parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
		Integer id = Integer.valueOf(text(root, "id"));
		NodeType type = select().where(ID.isEqualTo(id)).execute().stream().findFirst().orElse(null);
		if (type == null) {
			type = newInstance();
			type.setIdentity(id);
		}
		type.setCode(text(root, "code"));
		type.setDescription(text(root, "description"));
		type.commit();
		return type;
	}

	private static String text(org.w3c.dom.Element root, String tag) {
		org.w3c.dom.NodeList nodes = root.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
