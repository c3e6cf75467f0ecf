package com.sybase.ia.ia_db;

import java.io.File;

/**
 * The installer's uninstall registry, $UNINSTALL_LAUNCHER_DIR$/.com.zerog.registry.xml: product
 * elements with their id, name and location, and the product's feature elements, at any depth
 * below it, with their short_name.
 * 
 * <pre>
 * &lt;registry&gt;
 *   &lt;product id="..." name="..." location="..."&gt;
 *     &lt;feature short_name="..."/&gt;
 *   &lt;/product&gt;
 * &lt;/registry&gt;
 * </pre>
 */
public class SybIARegistry extends SyInstallRegistry
{
    /**
     * Reads the registry file; throws when it cannot be read or parsed.
     */
    public SybIARegistry(String file) throws Exception
    {
        super (new File (file));
    }
}
