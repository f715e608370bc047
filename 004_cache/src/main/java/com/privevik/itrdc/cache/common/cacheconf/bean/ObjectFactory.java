package com.privevik.itrdc.cache.common.cacheconf.bean;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in this package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The empty namespace puts the root element in no namespace; it must match the empty namespace
     * on the matching element declaration below.
     */
    private final static QName _CacheGroup_QNAME = new QName("", "cacheGroup");
    private final static QName _AccessConfig_QNAME = new QName("", "accessConfig");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GroupConfig }
     */
    public GroupConfig createGroupConfig() {
        // Plain constructors let JAXB build each bean while reading XML.
        return new GroupConfig();
    }

    /**
     * Create an instance of {@link AccessConfig }
     */
    public AccessConfig createAccessConfig() {
        return new AccessConfig();
    }

    /**
     * Create an instance of {@link Host }
     */
    public Host createHost() {
        return new Host();
    }

    /**
     * Create an instance of {@link MasterNode }
     */
    public MasterNode createMasterNode() {
        return new MasterNode();
    }

    /**
     * Create an instance of {@link GroupNode }
     */
    public GroupNode createGroupNode() {
        return new GroupNode();
    }

    /**
     * Create an instance of {@link AccessNode }
     */
    public AccessNode createAccessNode() {
        return new AccessNode();
    }

    /**
     * Create an instance of {@link SlaveNode }
     */
    public SlaveNode createSlaveNode() {
        return new SlaveNode();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GroupConfig }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "cacheGroup")
    public JAXBElement<GroupConfig> createCacheGroup(GroupConfig value) {
        // Wraps a GroupConfig as a root element named cacheGroup, since GroupConfig alone is only
        // a type and carries no element name.
        return new JAXBElement<GroupConfig>(_CacheGroup_QNAME, GroupConfig.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AccessConfig }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "accessConfig")
    public JAXBElement<AccessConfig> createAccessConfig(AccessConfig value) {
        // Same for accessConfig; a null scope makes this a global element.
        return new JAXBElement<AccessConfig>(_AccessConfig_QNAME, AccessConfig.class, null, value);
    }

}
