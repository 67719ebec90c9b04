/*
 * A plain holder for one user data constraint of a deployment descriptor, keeping a description
 * and a transport guarantee as given, with no checks on either value.
 */
package com.alsalia.ubs.container.servlet23.dd;

public class UserDataConstraint extends AbstractDeploymentEntity {

	public UserDataConstraint(DeploymentDescriptor deploymentDescriptor) {
		super(deploymentDescriptor);
	}

	public String getDescription() {
		return m_description;
	}

	public String getTransportGuarantee() {
		return m_transportGuarantee;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	/**
	 * Any string, including null, is stored as is; nothing here restricts it to a known set of
	 * guarantees.
	 */
	public void setTransportGuarantee(String transportGuarantee) {
		m_transportGuarantee = transportGuarantee;
	}

	public String toString() {
		return getClass().getName() + "[deploymentDescriptor="
				+ getDeploymentDescriptor() + ", description="
				+ getDescription() + ", transportGuarantee="
				+ getTransportGuarantee() + "]";
	}

	private String m_description = null;

	private String m_transportGuarantee = null;

	public static final String CLASS = UserDataConstraint.class.getName();
}
