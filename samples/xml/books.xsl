<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="no"/>
  <xsl:template match="/">
    <titles>
      <xsl:for-each select="bookstore/book">
        <title price="{price}"><xsl:value-of select="title"/></title>
      </xsl:for-each>
    </titles>
  </xsl:template>
</xsl:stylesheet>
