<?xml version="1.0"?>
<!-- The Visual XML bean document of an entity of cmp.xml: the bean, its key and its
     container-managed fields with the names they are mapped to. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" indent="yes"/>
<xsl:template match="/ejb">
<bean name="{@name}" class="{@package}.{@class}">
<xsl:for-each select="primary-key/field"><key name="{@name}"/></xsl:for-each>
<xsl:for-each select="fields/*[@cmp='true']"><property name="{@name}" type="{@type}" mapName="{@mapName}"/></xsl:for-each>
</bean>
</xsl:template>
</xsl:stylesheet>
