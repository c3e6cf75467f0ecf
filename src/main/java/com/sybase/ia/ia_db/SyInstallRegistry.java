package com.sybase.ia.ia_db;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The product registry si_reg.xml of an install directory: one product element for each
 * installed product, its properties (id, version ...) as attributes.
 * 
 * <pre>
 * &lt;registry&gt;
 *   &lt;product id="..." version="..."/&gt;
 * &lt;/registry&gt;
 * </pre>
 */
public class SyInstallRegistry
{
    /**
     * Null when the registry file is missing or unreadable: the registry is empty then.
     */
    private Document document = null;

    /**
     * Reads si_reg.xml in the directory.
     */
    public SyInstallRegistry(String dir)
    {
        try
        {
            document = parse (new File (dir, "si_reg.xml"));
        }
        catch (Exception e)
        {
            document = null;
        }
    }

    /**
     * Reads the file, throwing when it cannot be read or parsed.
     */
    protected SyInstallRegistry(File file) throws Exception
    {
        document = parse (file);
    }

    private static Document parse(File file) throws Exception
    {
        return DocumentBuilderFactory.newInstance ().newDocumentBuilder ().parse (file);
    }

    /**
     * Returns every product element, in document order.
     */
    public Node[] getProductNodeList()
    {
        if (document == null)
            return new Node[0];
        return getRecursiveChildNodeList (document, "product");
    }

    /**
     * Returns the product whose id matches, else null.
     */
    public Node getProductNode(String id)
    {
        return getProductNode (new String[][] { { "id", id } });
    }

    /**
     * Returns the first product whose attributes match every name/value pair, else null.
     */
    public Node getProductNode(String[][] pairs)
    {
        Node[] products = getProductNodeList ();
        for (int i = 0; i < products.length; i++)
        {
            boolean match = true;
            for (int j = 0; j < pairs.length && match; j++)
                match = pairs[j][1].equals (getNodeProperty (products[i], pairs[j][0]));
            if (match)
                return products[i];
        }
        return null;
    }

    /**
     * Returns every element with the tag below the node, at any depth.
     */
    public Node[] getRecursiveChildNodeList(Node node, String tag)
    {
        NodeList list = (node instanceof Document) ? ((Document) node).getElementsByTagName (tag)
            : ((Element) node).getElementsByTagName (tag);
        Node[] nodes = new Node[list.getLength ()];
        for (int i = 0; i < nodes.length; i++)
            nodes[i] = list.item (i);
        return nodes;
    }

    /**
     * Returns the attribute's value, "" when the node has none.
     */
    public String getNodeProperty(Node node, String name)
    {
        return ((Element) node).getAttribute (name);
    }
}
