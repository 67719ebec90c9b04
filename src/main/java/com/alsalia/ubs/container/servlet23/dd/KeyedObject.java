package com.alsalia.ubs.container.servlet23.dd;

/**
 * Common interface for objects that can be stored in
 * instances of <code>KeyedStore</code> and its subclasses.
 */
public interface KeyedObject
  extends
DeploymentEntity {
  // -- Public and Published Methods ---------------------------------------------------------------------------------

  /**
   * Gets the object's key within its owning store.
   *
   * @return the owning store key.
   */
  public String getKey();
}
