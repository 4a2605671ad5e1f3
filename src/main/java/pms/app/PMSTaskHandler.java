/*
 * Task handler that routes every queue it listens on to PipelinePMSQueueHandler.
 */
package pms.app;

import rapture.kernel.Pipeline;
import rapture.kernel.pipeline.StandardTaskHandler;

public class PMSTaskHandler extends StandardTaskHandler {

	public PMSTaskHandler(Pipeline pipeline) {
		super(pipeline);
	}
	
	protected void registerListener(String exchangeName, String queue) {
        // Each registered exchange and queue gets its own new dispatcher.
        getPipeline().lowRegisterListener(exchangeName, queue, new PipelinePMSQueueHandler());
    }
}
