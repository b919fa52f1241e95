/* Stand-in for the Umeng social SDK: the common type of what UMSocialService.setShareMedia takes. */
package com.umeng.socialize.media;

public interface UMediaObject {
}
