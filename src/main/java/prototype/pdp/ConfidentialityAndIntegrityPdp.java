/*
 * Combines an integrity check and a confidentiality check into one decision. Both functions are
 * built in the constructor from the same factories and engine. authorizes runs integrity first,
 * then confidentiality, on the same statement and state. When a logger is supplied, it times each
 * check and records both verdicts. The statement is accepted only when both checks return true.
 */
package prototype.pdp;

import prototype.pdp.database.integrity.IntegrityAccessControlFunction;
import prototype.pdp.secure.newPdp.ConfidentialityAccessControlFunction;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.system.interfaces.IStateFactory;
import prototype.users.IUserFactory;
import prototype.util.Logger;

public class ConfidentialityAndIntegrityPdp implements IAccessControlMechanism {

	private ConfidentialityAccessControlFunction confidentiality;
	private IntegrityAccessControlFunction integrity;
	private Logger logger;
	/**
	 * Set once in the constructor from whether the logger is non-null, so every logger call below
	 * is skipped when no logger is given.
	 */
	private boolean logging;
	
	public ConfidentialityAndIntegrityPdp(IStateFactory stateFactory, IDatabaseEngine engine, IUserFactory userFactory, IStatementFactory stmtFactory, Logger logger) {
		this.integrity = new IntegrityAccessControlFunction(stmtFactory, userFactory, engine, stateFactory);
		this.confidentiality = new ConfidentialityAccessControlFunction(stmtFactory, userFactory, engine, stateFactory, logger);
		if (logger != null){
			logging = true;
		}
		else {
			logging = false;
		}
		this.logger = logger;
	}
	
	//A statement is authorized only if it is authorized by both the confidentiality and the integrity access control function. 
	@Override
	public boolean authorizes(IStatement stmt, IState state) throws ExecutionException {
		boolean integrityRes;
		if (logging) {
			logger.startMeasure(Logger.TimeProperty.INTEGRITY_TOTAL_TIME);
		}
		integrityRes = integrity.authorizes(stmt, state);
		if (logging) {
			logger.endMeasure(Logger.TimeProperty.INTEGRITY_TOTAL_TIME);
		}
		boolean confidentialityRes;
		if (logging) {
			logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_TOTAL_TIME);
		}
		// Confidentiality is evaluated even when integrity has already denied, so both results and
		// both timings are available for logging.
		confidentialityRes = confidentiality.authorizes(stmt, state);
		if (logging) {
			logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_TOTAL_TIME);
		}
		if (logging) {
			logger.setBooleanValue(Logger.BooleanProperty.INTEGRITY_RESULT, integrityRes);
			logger.setBooleanValue(Logger.BooleanProperty.CONFIDENTIALITY_RESULT, confidentialityRes);
		}
		if (integrityRes && confidentialityRes) {
			return true;
		}
		else {
			return false;
		}
	}

}
