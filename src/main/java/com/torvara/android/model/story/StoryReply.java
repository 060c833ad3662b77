package com.torvara.android.model.story;

import com.torvara.android.model.discovery.DiscoveryReply;

/** A story's comment: the same fields as a product's comment. */
public class StoryReply extends DiscoveryReply {

    private static final long serialVersionUID = 1L;
}
