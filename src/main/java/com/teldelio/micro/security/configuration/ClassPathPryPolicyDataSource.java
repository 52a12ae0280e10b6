package com.teldelio.micro.security.configuration;

import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class ClassPathPryPolicyDataSource implements PryPolicyDataSource {
	
	private JAXBContext jc;
	private String path;

	public ClassPathPryPolicyDataSource(String path) {
		try {
			// The context is built once; each read creates a fresh unmarshaller from it.
			jc = JAXBContext.newInstance(PryProperties.class);
		} catch (JAXBException e) {
			e.printStackTrace();
		}
		this.path = path;
	}

	@Override
	public PryProperties readProperties() throws JAXBException {
		// The path is resolved through the class loader of this class, which also sees the classes
		// packed inside a Spring Boot jar, and read again on every call.
		URL url = getClass().getClassLoader().getResource(path);
		return (PryProperties) jc.createUnmarshaller().unmarshal(url);
	}

}
