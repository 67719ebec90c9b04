<?xml version="1.0"?>
<xsl:stylesheet xmlns:xsl="http://www.w3.org/TR/WD-xsl">
  <xsl:template match="/">
    <list>
      <xsl:for-each select="catalog/book" order-by="-price">
        <xsl:element name="item">
          <xsl:attribute name="ref"><xsl:value-of select="@id"/></xsl:attribute>
          <xsl:value-of select="title"/>
          <xsl:apply-templates select="author"/>
        </xsl:element>
      </xsl:for-each>
    </list>
  </xsl:template>
  <xsl:template match="author">
    <xsl:if match="author[. = 'Dupont']"><xsl:copy><xsl:value-of/></xsl:copy></xsl:if>
    <xsl:choose>
      <xsl:when test="author[. = 'Smith']"><by>S</by></xsl:when>
      <xsl:when test="author"><by>other</by></xsl:when>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
