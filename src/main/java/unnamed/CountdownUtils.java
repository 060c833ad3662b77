package unnamed;

/**
 * Splits the time left until an end time (seconds since the epoch) into days, hours, minutes and
 * seconds. A past end time gives all zeros.
 */
public class CountdownUtils {

    public static Countdown countdownOf(long endSeconds) {
        long left = endSeconds - System.currentTimeMillis() / 1000;
        if (left < 0) {
            left = 0;
        }
        return new Countdown(left / 86400, left % 86400 / 3600, left % 3600 / 60, left % 60);
    }

    public static class Countdown {
        private final long days;
        private final long hours;
        private final long minutes;
        private final long seconds;

        public Countdown(long days, long hours, long minutes, long seconds) {
            this.days = days;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }

        public long getDays() {
            return days;
        }

        public long getHours() {
            return hours;
        }

        public long getMinutes() {
            return minutes;
        }

        public long getSeconds() {
            return seconds;
        }
    }
}
