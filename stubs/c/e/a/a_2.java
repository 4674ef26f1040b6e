/*
 * Stand-in for the rating prompt library under its shrunk name: keeps the prompt's configuration.
 * This app never shows the prompt.
 */
package c.e.a;

public final class a_2 {
    private static a_3 config;

    public static void a(a_3 config) {
        a_2.config = config;
    }

    public static class a_3 {
        private final int first;
        private final int second;
        private int titleId, messageId, rateId, thanksId, cancelId;

        public a_3(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public a_3 a(int cancelId) {
            this.cancelId = cancelId;
            return this;
        }

        public a_3 b(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public a_3 c(int thanksId) {
            this.thanksId = thanksId;
            return this;
        }

        public a_3 d(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public a_3 e(int rateId) {
            this.rateId = rateId;
            return this;
        }
    }
}
