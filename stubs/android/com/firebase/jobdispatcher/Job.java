// Stand-in for Firebase JobDispatcher's Job (firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

/**
 * A job description built with {@link FirebaseJobDispatcher#newJobBuilder()}.
 */
public final class Job {

    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final int constraints;
    final Trigger trigger;

    private Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.recurring = builder.recurring;
        this.constraints = builder.constraints;
        this.trigger = builder.trigger;
    }

    /**
     * Collects the job's settings; {@link #build()} checks that a service and a tag were given.
     */
    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private int constraints;
        private Trigger trigger = Trigger.executionWindow(0, 0);

        /**
         * This builder takes only service, tag, recurring, constraints and trigger; the library's
         * builder also sets extras, lifetime, retry strategy and replace-current.
         */
        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = 0;
            for (int constraint : constraints) {
                this.constraints |= constraint;
            }
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /**
         * A missing service or tag throws IllegalStateException here; the library reports invalid
         * jobs through its validator's ValidationException instead.
         */
        public Job build() {
            if (service == null) {
                throw new IllegalStateException("Job has no service");
            }
            if (tag == null || tag.isEmpty()) {
                throw new IllegalStateException("Job has no tag");
            }
            return new Job(this);
        }
    }
}
