package rapture.kernel.pipeline;

import rapture.kernel.Pipeline;

/** Stand-in for Rapture's task handler: joining a category registers a listener on its queue. */
public abstract class StandardTaskHandler {
    private static final String EXCHANGE = "kernel";
    private final Pipeline pipeline;

    public StandardTaskHandler(Pipeline pipeline) {
        this.pipeline = pipeline;
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    public void setCategoryMembership(String category) {
        registerListener(EXCHANGE, category);
    }

    protected abstract void registerListener(String exchangeName, String queue);
}
