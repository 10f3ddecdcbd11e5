package com.soldalin.game.model;

import com.norrovex.socialcore.model.ShareEntity;

/**
 * Share request from Unity. type: 2 image, 3 web page, 4 music, other title and content only
 * (QQ friend needs 2, 3 or 4).
 */
public class ShareInfo extends ShareEntity {
}
