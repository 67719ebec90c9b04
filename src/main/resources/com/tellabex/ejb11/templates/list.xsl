<?xml version="1.0"?>
<!-- The modules CmpTool -generate writes for an entity of cmp.xml, one "module=template" line each:
     the CMP wrapper <ejb-class>_CmpWrapper, made by cmpwrapper.xsl. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<xsl:template match="/ejb"><xsl:value-of select="translate(@package, '.', '/')"/>/<xsl:value-of select="@class"/>_CmpWrapper.java=com/tellabex/ejb11/templates/cmpwrapper.xsl
</xsl:template>
</xsl:stylesheet>
