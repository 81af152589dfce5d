/*
 * Binds the generic NBVCallback to SocialMediaExtractionResult for social lookups.
 */
package io.bradenex.bradenex_library.nbv_core.services.social_media;

import io.bradenex.bradenex_library.bradenex.NBVCallback;

public interface SocialMediaExtractionCallback extends NBVCallback<SocialMediaExtractionResult> {
}
