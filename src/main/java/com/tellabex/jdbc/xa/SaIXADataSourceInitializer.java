package com.tellabex.jdbc.xa;

import com.tellabex.jdbc.SaXADataSource;

import javax.sql.XADataSource;

/**
 * Class-specific set up of a vendor XADataSource from the settings of an SaXADataSource.
 */
public interface SaIXADataSourceInitializer {

	/**
	 * @return false when the vendor data source could not be set up.
	 */
	public boolean initialize(SaXADataSource dataSource, XADataSource xaDataSource);
}
