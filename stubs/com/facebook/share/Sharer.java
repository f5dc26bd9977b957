/*
 * Stand-in for the Facebook SDK's Sharer (see com.facebook.FacebookSdk).
 */
package com.facebook.share;

public interface Sharer {

    /**
     * Only Result here; the SDK's Sharer also declares methods.
     */
    class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }

        @Override
        public String toString() {
            return "{Result: " + postId + "}";
        }
    }
}
