package jc.una.arma.proxy.v2.tools;

import java.net.InetSocketAddress;
import java.util.HashMap;

import jc.una.arma.proxy.v2.porthandler.InnerPortHandler;

/**
 * The table in which each client socket address
 * is assigned to its inner port handler.
 * 
 */
public class SockHandlerTable extends HashMap<InetSocketAddress, InnerPortHandler> {
	static final long serialVersionUID = 2503053776739878525L;
}
