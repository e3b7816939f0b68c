/* Stand-in for S2Dao (served by no registry reached here), written from this project's callers. */
package org.seasar.dao.annotation.tiger;

public enum IdType {
	/**
	 * Only IDENTITY exists here; S2Dao's IdType also has ASSIGNED and SEQUENCE.
	 */
	IDENTITY
}
