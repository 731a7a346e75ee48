// Stand-in for NetWare: builds the small JNDI objects (contexts, enumerations) of the stand-in
// factories. Members the answer does not give (null) throw OperationNotSupportedException.
package com.novell.service.nw;

import java.lang.reflect.Proxy;
import java.util.Iterator;
import javax.naming.NamingEnumeration;
import javax.naming.OperationNotSupportedException;

public final class NamingProxy
{
	public interface Answer
	{
		Object answer(String method, Object[] args) throws Exception;
	}

	private NamingProxy()
	{
	}

	public static <T> T of(Class<T> type, Answer answer)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader() == null ? NamingProxy.class.getClassLoader() : type.getClassLoader(),
			new Class<?>[] { type }, (proxy, m, args) -> {
				switch (m.getName())
				{
					case "toString": return type.getSimpleName();
					case "hashCode": return System.identityHashCode(proxy);
					case "equals": return proxy == args[0];
					case "close": return null;
				}
				Object result = answer.answer(m.getName(), args);
				if (result == null)
					throw new OperationNotSupportedException(m.getName());
				return result;
			}));
	}

	public static NamingEnumeration<?> enumeration(Iterable<?> items)
	{
		Iterator<?> it = items.iterator();
		return of(NamingEnumeration.class, (m, args) -> m.startsWith("hasMore") ? (Object) it.hasNext() : m.startsWith("next") ? it.next() : null);
	}
}
