/* Stand-in for Teeda (served by no registry reached here), written from this project's callers. */
package org.seasar.teeda.extension.util;

/** A file posted with a multipart form. */
public interface UploadedFile {
	String getName();

	byte[] get();
}
