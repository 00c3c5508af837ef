/*
 * Holder for what a content load needs: a sources list, a CursorSource, a Repository and a
 * ContentResolver, all final and stored as given, so later changes to the sources list are visible
 * here.
 */
package app.loader;

import app.repository.Repository;

import android.content.ContentResolver;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ContentQuery {

	@NonNull public final ContentResolver resolver;
	@NonNull public final ArrayList sources;
	@NonNull public final CursorSource cursorSource;
	@NonNull public final Repository repository;

	public ContentQuery(@NonNull ArrayList sources, @NonNull CursorSource cursorSource, @NonNull Repository repository, @NonNull ContentResolver resolver) {
		this.cursorSource = cursorSource;
		this.repository = repository;
		this.resolver = resolver;
		this.sources = sources ;
	}
}
