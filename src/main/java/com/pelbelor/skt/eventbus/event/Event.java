/*
 * Defines the message types carried on the greenrobot event bus, each a static nested class
 * holding public String fields filled by its constructor. SktPlugins builds and posts the user-id,
 * editor, gallery, camera, exit and photo-browser events when script actions arrive. The upload
 * success and failure events carry a result, filename or error string.
 */
package com.pelbelor.skt.eventbus.event;

public class Event {

    /**
     * Common supertype with no state; events like HideEditorEvent carry no data and differ from
     * one another by class alone.
     */
    public static class BaseEvent {
    }

    public static class SetUserIdEvent extends BaseEvent {
        public String userName, userId;

        /**
         * Both values come from positions 0 and 1 of the script's JSON array in SktPlugins.execute
         * and are stored without null checks.
         */
        public SetUserIdEvent(String userName, String userId) {
            this.userName = userName;
            this.userId = userId;
        }
    }

    public static class ShowEditorEvent extends BaseEvent {

        public String type;

        public ShowEditorEvent(String type) {
            this.type = type;
        }
    }

    public static class HideEditorEvent extends BaseEvent {
    }

    public static class CallGalleryEvent extends BaseEvent {
    }

    public static class CallCameraEvent extends BaseEvent {
    }

    public static class ExitEvent extends BaseEvent {
    }

    public static class FailEvent extends BaseEvent {
    }

    public static class CallPhotoBrowserEvent extends BaseEvent {
        public String urls;
        public String position;

        /**
         * urls is one String, not a list, and position stays a String rather than an int, exactly
         * as read by JSONArray.getString.
         */
        public CallPhotoBrowserEvent(String urls, String position) {
            this.urls = urls;
            this.position = position;
        }
    }

    public static class UploadImageSuccessEvent extends BaseEvent {

        public String result;

        public UploadImageSuccessEvent(String result) {
            this.result = result;
        }
    }

    public static class UploadVoiceSuccessEvent extends BaseEvent {

        public String result;

        public UploadVoiceSuccessEvent(String result) {
            this.result = result;
        }
    }

    public static class UploadHeadSuccessEvent extends BaseEvent {

        public String filename;
        public String result;

        /**
         * Takes result first and filename second, the reverse of the field declaration order, so
         * callers must pass them in that order.
         */
        public UploadHeadSuccessEvent(String result, String filename) {
            this.result = result;
            this.filename = filename;
        }
    }

    /**
     * The error text is stored as given, with no check for null or empty values.
     */
    public static class UploadImageFailEvent extends BaseEvent {
        public String error;

        public UploadImageFailEvent(String error) {
            this.error = error;

        }
    }

    public static class UploadHeadFailEvent extends BaseEvent {
        public String error;

        public UploadHeadFailEvent(String error) {
            this.error = error;

        }
    }

    public static class UploadVoiceFailEvent extends BaseEvent {
        public String error;

        public UploadVoiceFailEvent(String error) {
            this.error = error;

        }
    }
}
