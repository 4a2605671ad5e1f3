/*
 * Keeps one shared position-keeping state and applies the messages that change it. startServer
 * bootstraps the kernel, reads the application config document from the repository and loads or
 * creates the stored business date. Queue handlers then call markPositionChange and
 * rollBusinessDate. Both read appConfig and businessDate, so startServer has to complete before
 * any message is handled. Positions are stored as JSON under type/date/key in the official area of
 * the configured partition.
 */
package caldatra.app;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import pms.app.PMSTaskHandler;
import pms.config.ConfigLoader;
import pms.mime.PositionChange;
import pms.mime.RollBusinessDate;
import pms.model.PMSAppConfig;
import pms.model.PMSBusinessDate;
import pms.model.PMSPosition;

import rapture.common.exception.RaptException;
import rapture.common.impl.jackson.JacksonUtil;
import rapture.common.model.DocumentWithMeta;
import rapture.kernel.ContextFactory;
import rapture.kernel.Kernel;
import rapture.util.IDGenerator;

/**
 * The single INSTANCE owns appConfig and businessDate, mutable state shared by every handler call
 * that the static entry points forward to it.
 */
public enum PMS {
	INSTANCE;

	/**
	 * Loaded or created by initializeBusinessDate and advanced in place by doRollBusinessDate; its
	 * today value picks the folder each position is written to.
	 */
	private PMSBusinessDate businessDate;
	private static Logger log = Logger.getLogger(PMS.class);
	
	private PMSAppConfig appConfig;
	
	public void startServer() {
		log.info("Starting Caldatra PMS");
	    log.info("====================");

	    log.info("Loading configuration");

	    log.info("Configuration document will be "+ConfigLoader.getConf().configDocument);
        // The kernel must be bootstrapped before the repository read below can run.
        Kernel.initBootstrap(null, PMS.class, false);
        
        String document = Kernel.getUser().getContentP(ContextFactory.ADMIN, ConfigLoader.getConf().partition, "official", ConfigLoader.getConf().configDocument);
        appConfig = JacksonUtil.objectFromJson(document, PMSAppConfig.class);
        
        // BusinessDate holds the reference to business date throughout the code.
        initializeBusinessDate();
 	}


	private void initializeBusinessDate() {
		// Uses appConfig, so this only works after startServer has parsed the config document.
		String bDoc = Kernel.getUser().getContentP(ContextFactory.ADMIN, appConfig.getPartition(), "official", appConfig.getBusinessDateReference());
		
        // It may not be initialized, so if not, then set up with today.  
		if (bDoc == null) {
			businessDate = new PMSBusinessDate();
			businessDate.initNow(); // we don't set the prev business date. 
			// Saving the new date means later starts read it back instead of taking the current
			// day again.
			Kernel.getUser().putContentP(ContextFactory.ADMIN, 
					  	                appConfig.getPartition(), 
					  	                "official", 
					  	                appConfig.getBusinessDateReference(), 
					  	                "Initialize business date to today", 
					  	                JacksonUtil.jsonFromObject(businessDate));
		}
		else {
			businessDate = JacksonUtil.objectFromJson(bDoc, PMSBusinessDate.class);
		}
	}


	public void startWorker() {
        log.info("Configured as an caldatra application");
        Kernel.getKernel().setAppStyle("caldatra");
        Kernel.getKernel().setAppId(IDGenerator.getUUID());
        
        // Builds the handler from the kernel pipeline and joins the configured server category;
        // after that this method only keeps the thread alive.
        PMSTaskHandler taskHandler = new PMSTaskHandler(Kernel.getPipeline());
        taskHandler.setCategoryMembership(ConfigLoader.getConf().serverCategory);
        boolean run = true;
        // Sleeps in two-minute steps; only an InterruptedException clears run and lets main reach
        // its exit log.
        while(run){
            try {
                Thread.sleep(120* 1000);
            } catch (InterruptedException e) {
                log.error("Interrupted");
                run = false;
            }
        } 
	}

	public static void main(String[] args) {
		try {
			// Order matters: startWorker lets messages arrive, and their handlers need the state
			// startServer sets up.
			INSTANCE.startServer();
			INSTANCE.startWorker();
		} catch (RaptException e) {
			log.error("Error when running Caldatra PMS - "+e.getMessage());
			e.printStackTrace();
		}
		log.info("Application Caldatra PMS exited");
	}

	public static void markPositionChange(PositionChange info) {
		INSTANCE.positionChange(info);
	}
	
	private void positionChange(PositionChange info) {
		
		// We store all position in the same category, in a folder represented by business date, with the name of the position in the business date to the end
		String positionDisplayName = appConfig.getType()+"/"+businessDate.getToday()+"/"+info.getPositionKey();
		log.info("Position Display name is "+positionDisplayName);
		
		DocumentWithMeta metaContent = Kernel.getUser().getMetaContentP(ContextFactory.ADMIN, appConfig.getPartition(), "official", positionDisplayName);
		PMSPosition position = null;
		// Stays 0 when no document exists, and it is passed as the expected version of the write
		// below.
		int currentVersion = 0;
		
		if (metaContent == null)
		{
			position  = createNewPosition(positionDisplayName, info);
		}
		else {
			currentVersion = metaContent.getMetaData().getVersion();
			position = JacksonUtil.objectFromJson(metaContent.getContent(), PMSPosition.class);
		}
		// Applied the same way to a new empty position or a loaded one.
		position.updatePosition(info, businessDate);
		Kernel.getUser().putContentWithVersion(ContextFactory.ADMIN, 
				                               appConfig.getPartition(), 
				                               "official", 
				                               positionDisplayName, 
				                               "Position update" , 
				                               JacksonUtil.jsonFromObject(position), 
				                               currentVersion);
		
	}

	private PMSPosition createNewPosition(String positionDisplayName, PositionChange info) {
		PMSPosition pos = new PMSPosition();
		pos.setPositionKey(info.getPositionKey());
		pos.setAmount(0.0);
		pos.setTransactions(new HashMap<>());
		pos.setAttributes(new HashMap<>());
		return pos;
	}

	public static void rollBusinessDate(RollBusinessDate info) {
		INSTANCE.doRollBusinessDate(info);
	}
	
	private void doRollBusinessDate(RollBusinessDate info) {
		// Advancing first makes getYesterday name the date being rolled away from, which is the
		// folder the query below reads.
		businessDate.advanceOneBusinessDay();
		
		if (info.getRollPositions()) {
			// We use uptoFolderQuery to allow the application to easily find the appropriate 
			// positions that were simply moved to the next business date value
			List<String> toCopy = Kernel.getUser().uptoFolderQuery(ContextFactory.ADMIN, 
					                                               appConfig.getPartition(), 
							                                       "official", 
							                                       appConfig.getType()+"/"+businessDate.getYesterday(),
							                                       10);
			for (String display : toCopy) {
				// Each returned document is copied into the folder for the new today.
				copyPosition(display, businessDate.getToday());
			}
		}
		
		// The stored business date is written only after all copies have been made.
		Kernel.getUser().putContentP(ContextFactory.ADMIN, 
								     appConfig.getPartition(), 
								     "official", 
								     appConfig.getBusinessDateReference(), 
								     "Roll business date", 
								     JacksonUtil.jsonFromObject(businessDate));
		
	}

	private void copyPosition(String display, String today) {
		// ASSUME: display is exactly: <type>/YYYY-MM-DD/<position-display-name>
		// ASSUME: today is exactly YYYY-MM-DD
		// The date prefix has the same length for any day, so the remainder keeps the leading slash.
		String newDisplayName = appConfig.getType()+"/"+today+display.substring((appConfig.getType()+"/"+today).length());
		
		String content=Kernel.getUser().getContentP(ContextFactory.ADMIN, appConfig.getPartition(), "official", display);
		// A name with no content is skipped, so nothing is written for it.
		if (content != null) {
			Kernel.getUser().putContentP(ContextFactory.ADMIN, appConfig.getPartition(), "official", newDisplayName, "Roll position", content);
		}
	}
}
