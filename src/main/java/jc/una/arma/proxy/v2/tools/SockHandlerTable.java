package jc.una.arma.proxy.v2.tools;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;

import jc.una.arma.proxy.v2.porthandler.InnerPortHandler;

/**
 * The table in which each client socket address
 * is assigned to its inner port handler.
 * Filled by the outer port threads while the ConnectionAliveChecker removes timed out groups.
 * 
 */
public class SockHandlerTable extends ConcurrentHashMap<InetSocketAddress, InnerPortHandler> {
	/**
	 * One key per client address and offset, so a client holds as many entries as the range has
	 * offsets. All of those entries point into one group.
	 */
	static final long serialVersionUID = 2503053776739878525L;
}
