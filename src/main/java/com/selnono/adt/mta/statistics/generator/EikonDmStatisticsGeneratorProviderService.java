/*
 * Collects statistics whose source is SystemTest or EikonDM by running an external gatherer job.
 * handlesStatistic matches the source case-insensitively. collectStats builds the job from the
 * configured or default executable path, one test per statistic name and the configured or default
 * output folder, and then runs it.
 */
package com.selnono.adt.mta.statistics.generator;

import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.statistics.IStatistic;
import com.selnono.adt.mta.statistics.StatisticsManagerApplicationParameters;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.dortevan.fxt.statistics.eikondm.EikonDMStatsGathererJob;
import com.dortevan.fxt.statistics.eikondm.StatsException;

import java.util.Arrays;
import java.util.List;

public class EikonDmStatisticsGeneratorProviderService extends AService implements IStatisticsGeneratorService {

    private static final ADTLogger LOGGER = ADTLogger.getLogger( EikonDmStatisticsGeneratorProviderService.class );
    /**
     * Compared case-insensitively with a statistic's source.
     */
    private static final String[] supportedSources = new String[] { "SystemTest", "EikonDM" };

    @Override
    public void initialise() throws SystemException {
    }

    @Override
    public boolean handlesStatistic(IStatistic statistic) {
        //Supported sources by this generator
        if(Arrays.stream(supportedSources).anyMatch(statistic.getSource()::equalsIgnoreCase)) {
            return true;
        }

        return false;
    }

    @Override
    public void collectStats(List<IStatistic> statsList, IStatisticResultListener listener) {

        EikonDMStatsGathererJob.Builder jobBuilder = new EikonDMStatsGathererJob.Builder();
        // Uses the parameter when provided, otherwise the EikonDM executable under the
        // environment's binary directory.
        jobBuilder.withEikonDMPath(StatisticsManagerApplicationParameters.STAT_EIKONDM_PATH.isParameterProvided() ? StatisticsManagerApplicationParameters.STAT_EIKONDM_PATH.getValue() : MibeVoEnviroment.getInstance().getBinaryDirectory() + "/EikonDM/EikonDM.exe");

        for(IStatistic stat : statsList) {
            // The builder is called once per statistic, passing its name as a test.
            jobBuilder.withTests(stat.getName());
        }

        jobBuilder.withOutputFolder(StatisticsManagerApplicationParameters.STAT_OUTPUT_PATH.isParameterProvided() ? StatisticsManagerApplicationParameters.STAT_OUTPUT_PATH.getValue() : MibeVoEnviroment.getInstance().getLogDirectory());

        try {
            EikonDMStatsGathererJob eikonDMJob = jobBuilder.create();
            eikonDMJob.run();
        } catch(StatsException ex) {
            // Only StatsException is logged here; any other exception from create or run
            // propagates to the caller.
            LOGGER.error("Exception occurred while collecting statistics using EikonDmStatisticsGeneratorProviderService", ex);
        }

    }

    @Override
    protected void doDestroyService() throws SystemException {
    }

}
